/*
 * Shows the current watch face's visible customization options as a list, and opens a preview
 * screen for the option the user taps. The options come from the shared Cons.customItemParent.
 * When that is still null, the bundled face assets are copied to the current directory, and the
 * first one is loaded in the background before the list is filled. If the fragment was paused,
 * resuming pulls saved values back in by key and rebuilds the list, so choices made on the preview
 * screen show up. A tap stores the row's option in Cons.customItem, which is how the preview
 * screen learns what to edit.
 */
package dd.watchdesigner.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dd.watchdesigner.Cons;
import dd.watchdesigner.LoadWatchFaceTask;
import dd.watchdesigner.galaxy.R;
import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.Custom;

import java.io.File;
import java.util.ArrayList;

public class CustomizeListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView list;

    /**
     * Set in onPause so that onResume reloads saved values only after a real pause, not on the
     * first resume after creation.
     */
    boolean paused=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customize_list, null);
        this.list = (ListView) view.findViewById(R.id.list);
        if (Cons.customItemParent == null) {
            File dir = ClockWidgetUtil.getCurrentDir(getActivity());
            ArrayList<File> widgetList = ClockWidgetUtil.copyAssets(getActivity(), dir);
            // Only the first copied face file is loaded. The completion handler reads
            // Cons.customItemParent right after super.onPostExecute, so the load task must have
            // filled it by then.
            File ldw = widgetList.get(0);
            if (ldw != null) {
                new LoadWatchFaceTask(getActivity()) {
                    @Override
                    protected void onPostExecute(ClockWidgetPainter painter) {
                        super.onPostExecute(painter);
                        CustomizeListFragment.this.list.setAdapter(new CustomizeListAdapter(CustomizeListFragment.this.getActivity(), Cons.customItemParent.getVisibleChildList()));
                    }
                }.execute(ldw);
            }else{
                // With no face file to load there is nothing to customize, so the hosting activity
                // is closed.
                getActivity().finish();
            }
        }else {
            list.setAdapter(new CustomizeListAdapter(getActivity(), Cons.customItemParent.getVisibleChildList()));
        }
        // The click listener is attached at once, even while the background load is still pending;
        // rows appear only when the adapter is set.
        list.setOnItemClickListener(this);
        getActivity().setTitle("Customize");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused =true;
    }

    @Override
    public void onResume() {
        super.onResume();
            if (paused){
                Custom saved = Custom.getCustomizationData(getActivity(), Cons.painter.getWidgetData());
                if (saved!=null){
                    // Every pair of current and saved options is compared by key, and when several
                    // saved entries share a key the last one wins. Example: current keys a and b
                    // with saved keys a and c copy only a's value.
                    for (Custom newCustom: Cons.customItemParent.getVisibleChildList()){
                        for (Custom savedCustom: saved.getVisibleChildList()){
                            if (newCustom.getKey().equals(savedCustom.getKey())){
                                newCustom.setValue(savedCustom.getValue());
                            }
                        }
                    }
                }

                // A fresh adapter snapshots the current visible children, picking up both the
                // copied values and any change in which options are visible.
                list.setAdapter(new CustomizeListAdapter(getActivity(), Cons.customItemParent.getVisibleChildList()));
                paused=false;
            }
    }

    public class CustomizeListAdapter extends BaseAdapter {
        private final ArrayList<Custom> list;

        public CustomizeListAdapter(Activity activity, ArrayList<Custom> list) {
            // The references are copied into the adapter's own list, so a later change to the
            // source list's membership does not alter this adapter; the Custom objects themselves
            // are shared.
            this.list = new ArrayList<>();
            for (Custom custom : list) {
                this.list.add(custom);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Custom getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler reads the option from the row's ViewHolder
            // instead of using the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a ViewHolder is created once per inflated view and kept in its
            // tag, and setup rebinds it to the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_customize, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.setup(getItem(position));
            return convertView;
        }

        public class ViewHolder {
            private final TextView title;
            private final ImageView icon;
            private final TextView description;
            private Custom item;

            public ViewHolder(View convertView) {
                title = (TextView) convertView.findViewById(dd.watchmaster.common.R.id.title);
                icon = (ImageView) convertView.findViewById(R.id.icon);
                description = (TextView) convertView.findViewById(R.id.description);
            }

            public void setup(Custom item) {
                this.item = item;
                title.setText(item.getTitle());

                String desc = getDescription(item);
                // The description line collapses when no child matches the current value, so an
                // option without a selected child takes no extra height.
                if (TextUtils.isEmpty(desc)) {
                    description.setVisibility(View.GONE);
                } else {
                    description.setVisibility(View.VISIBLE);
                    description.setText(desc);
                }

                if (!item.getImage(icon)) {

                }
            }

            // Title of the child option currently selected as the item's value
            private String getDescription(Custom item) {
                // Example: a value equal to the second child's key returns that child's title;
                // with no match the empty string hides the row's description.
                for (Custom cus : item.getVisibleChildList()) {
                    if (item.getValue().equals(cus.getKey())) {
                        return cus.getTitle();
                    }
                }
                return "";
            }

            public Custom getItem() {
                return item;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's option goes into the shared static state that CustomizePreviewFragment
        // reads in onCreateView, so it must be set before the activity starts.
        Cons.customItem = ((CustomizeListAdapter.ViewHolder) view.getTag()).getItem();
        Intent intent = new Intent(getActivity(), CustomizePreviewActivity.class);
        // SINGLE_TOP reuses a preview activity already at the top of the stack instead of stacking
        // a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(dd.watchmaster.common.R.anim.slide_in_right, dd.watchmaster.common.R.anim.slide_out_left);
    }

}

/*
 * Lets the user pick one value for the option held in Cons.customItem, while a live preview of the
 * watch face redraws beside the list. A self-rescheduling handler draws Cons.painter's image into
 * the preview view every 50 ms from view creation until detach, and pauses briefly while a
 * selection is applied. Picking a row stores the value, saves the parent options, recomputes
 * option visibility, refreshes the checkboxes and sends the new JSON configuration to
 * WatchService. When the option being edited is the ambient setting, the painter is held in
 * ambient mode while the fragment is resumed.
 */
package dd.watchdesigner.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.wearable.watchface.WatchFaceService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dd.watchdesigner.Cons;
import dd.watchdesigner.Pref;
import dd.watchdesigner.galaxy.R;
import dd.watchdesigner.service.WatchService;
import dd.watchmaster.common.util.OnTapDetector;
import dd.watchmaster.common.watchface.watchdata.Custom;

import java.util.ArrayList;

public class CustomizePreviewFragment extends Fragment implements AdapterView.OnItemClickListener, OnTapDetector.OnTabCommandListener  {

    private ImageView preview;
    // Redraws the watch face preview every 50 ms
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                Rect rect = new Rect();
                // The preview's on-screen visible rectangle is handed to the painter as the bounds
                // of the image it renders.
                preview.getGlobalVisibleRect(rect);
                // On round screens the bitmap is wrapped in RoundImage; on square screens it is
                // shown as is.
                if (Pref.isRound(getActivity())){
                    preview.setImageDrawable(new RoundImage(Cons.painter.getWidgetImage(rect)));
                }else {
                    preview.setImageBitmap(Cons.painter.getWidgetImage(rect));

                }
            } catch (Exception e) {
                // A drawing error is only logged and still falls through to the reschedule, so one
                // failed frame does not stop the loop.
                e.printStackTrace();
            }
            // Rescheduling here keeps the loop alive; it stops only when removeMessages(0) clears
            // the pending message.
            handler.sendEmptyMessageDelayed(0, 50);
            return false;
        }
    });
    private CustomizeListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customize_preview, null);
        setupShape(view);
        ListView list = (ListView) view.findViewById(R.id.list);
        // The adapter uses this list itself, so value changes made in onItemClick show up after
        // notifyDataSetChanged.
        ArrayList<Custom> item = Cons.customItem.getVisibleChildList();
        adapter = new CustomizeListAdapter(getActivity(), item);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        getActivity().setTitle("");
        // Clearing pending messages first keeps a recreated view from starting a second redraw
        // loop alongside the first.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        Cons.log("ambientMode "+Cons.customItem.getKey()+" "+ Custom.Customize.ambient.name());
        // The ambient option is previewed in ambient mode; onPause turns this off and onResume
        // turns it back on.
        if (Cons.customItem.getKey().equals(Custom.Customize.ambient.name())) {
            Cons.painter.setAmbientMode(true);
        }
        return view;
    }

    public void setupShape(View view) {
        // A null argument falls back to the fragment's current root view, so the method can also
        // be called after creation.
        if (view==null){
            view = getView();
        }
        ((FrameLayout) view.findViewById(R.id.preview_holder)).getChildAt(Pref.isRound(getActivity())?1:0).setVisibility(View.GONE);
        ((FrameLayout) view.findViewById(R.id.preview_holder)).getChildAt(Pref.isRound(getActivity())?0:1).setVisibility(View.VISIBLE);
        // The preview holder has two children, index 0 for round screens and 1 for square ones.
        // The other child is hidden, and the preview image and tap detector come from the visible
        // child.
        preview = (ImageView) ((FrameLayout) view.findViewById(R.id.preview_holder)).getChildAt(Pref.isRound(getActivity())?0:1).findViewById(R.id.preview);
        preview.setOnTouchListener(new OnTapDetector(getActivity(), this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Cons.customItem.getKey().equals(Custom.Customize.ambient.name())) {
            Cons.painter.setAmbientMode(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Cons.painter.setAmbientMode(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Cons.log("lfifee onDetach");
        // Stopping the loop here prevents redraws after the fragment has left its activity, when
        // getActivity() returns null.
        handler.removeMessages(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Custom item = ((CustomizeListAdapter.ViewHolder) view.getTag()).getItem();
        // The chosen option's key becomes the edited option's value, and each row's checkbox is
        // checked by comparing against this value.
        Cons.customItem.setValue(item.getKey());
        Cons.log("setkey " + Cons.customItem.getKey() + " " + item.getKey());
        // The redraw loop stops while the painter's data changes and restarts below after 50 ms.
        handler.removeMessages(0);
        Cons.log("setkey 2");
        // Any sibling in the parent's visible list whose key equals the chosen option's key
        // receives that option's value.
        for (Custom customItem : Cons.customItemParent.getVisibleChildList()) {
            if (customItem.getKey().equals(item.getKey())) {
                customItem.setValue(item.getValue());
                Cons.log("setkey 3 " + item.getValue());
            }
        }
        Cons.log("setkey 4");
        // The parent options are saved first. Option visibility is then recomputed from the
        // painter's widget data and ambient manager, which can change which options the list
        // screen shows when it rebuilds.
        Cons.customItemParent.save(getActivity());
        Custom.updateCustomVisibility(Cons.painter.getWidgetData(), Cons.painter.getAmbientManager());
        Cons.log("setkey 3");
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(0, 50);
        // The service receives the file name, the project name and the parent's JSON under the
        // "configure" action.
        Intent intent = new Intent(getActivity(), WatchService.class);
        intent.putExtra("fileName", Cons.getFileName());
        intent.putExtra("projectName", Cons.getProjectName());
        intent.putExtra("configure", Cons.customItemParent.getJson());
        intent.setAction("configure");
        getActivity().startService(intent);
    }

    @Override
    public void onTapCommand(int tapType, int x, int y, long eventTime) {
        // Only a tap is forwarded to the face, using view coordinates.
        if (tapType==WatchFaceService.TAP_TYPE_TAP)
            Cons.painter.getWidgetData().onSingleTap(x,y,eventTime);
    }


    public class CustomizeListAdapter extends BaseAdapter {
        private final ArrayList<Custom> list;

        public CustomizeListAdapter(Activity activity, ArrayList<Custom> list) {
            // Unlike the list screen's adapter, this one keeps the caller's list itself rather
            // than a copy.
            this.list = list;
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
            // All rows report id 0; clicks read the option from the row's ViewHolder instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_customize_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.setup(getItem(position));
            return convertView;
        }

        public class ViewHolder {
            private final TextView title;
            private Custom item;
            private final CheckBox checkBox;

            public ViewHolder(View convertView) {
                title = (TextView) convertView.findViewById(dd.watchmaster.common.R.id.title);
                checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            }

            public void setup(Custom item) {
                this.item = item;
                title.setText(item.getTitle());
                Cons.log("comscss "+Cons.customItem.getValue()+" "+item.getKey());
                // The row whose key equals the edited option's current value is checked and every
                // other row is cleared, which also resets recycled rows.
                if (Cons.customItem.getValue().equals(item.getKey())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }

            public Custom getItem() {
                return item;
            }
        }
    }


}

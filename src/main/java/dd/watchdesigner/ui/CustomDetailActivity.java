/*
 * Shows the choices of one customization option, named by the "key" extra, and scrolls to the
 * choice whose key equals the "value" extra. Picking a choice sets it as the option's value in the
 * shared watch data, recomputes visibility and opens PreviewActivity with the old and new values
 * so the change can be accepted or reverted there. When the preview returns RESULT_OK, this screen
 * passes RESULT_OK to its caller and finishes. Like the option list, it loads only after the
 * window insets arrive.
 */
package dd.watchdesigner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import dd.watchdesigner.Cons;
import dd.watchdesigner.WatchDataHolder;
import dd.watchdesigner.galaxy.R;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.util.ArrayList;

public class CustomDetailActivity extends Activity implements WearableListView.ClickListener, WearableListView.OnScrollListener, View.OnApplyWindowInsetsListener {
    private WearableListView list;
    private TextView title;
    private WatchData watchData;
    private String key;
    private Custom item;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom);

        title = (TextView) findViewById(dd.watchmaster.common.R.id.title);
        list = (WearableListView) findViewById(R.id.wearable_list);
        list.setClickListener(this);
        list.addOnScrollListener(this);

        // The screen must be started with extras, as CustomActivity does; a missing key or value
        // becomes an empty string.
        key = getIntent().getExtras().getString("key", "");
        value = getIntent().getExtras().getString("value", "");
        Cons.log("kesys: " + key + "vlas: " + value);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        watchData = WatchDataHolder.getInstance().getWatchDataIfNeed(this, null, null);

        if (insets.isRound()) {
            int padding = (int) (watchData.width * 0.05f);
            findViewById(R.id.frame_layout).setPadding(padding * 2, 0, padding, 0);
        }
        // Passing true lets the matching option set the title, the adapter and the scroll
        // position.
        loadData(true);
        return insets;
    }

    private void loadData(boolean initial) {
        // This is the same restore as in CustomActivity: saved values replace the values of
        // matching keys in the shared watch data before the option is looked up.
        Custom savedData = Custom.getCustomizationData(this,watchData);
        if (savedData != null) {
            for (Custom newCustom : watchData.customs) {
                for (Custom savedCustom : savedData.getVisibleChildList()) {
                    if (newCustom.getKey().equals(savedCustom.getKey())) {
                        newCustom.setValue(savedCustom.getValue());
                    }
                }
            }
        }
        // item ends as the last option whose key equals key; if none matches, item stays null and
        // the list gets no adapter.
        for (Custom custom : watchData.customs) {
            if (custom.getKey().equals(key)) {
                item = custom;
                if (initial) {
                    title.setText(item.getTitle());
                    list.setAdapter(new Adapter(this, custom.getVisibleChildList()));

                    // Choices are matched by their own key against the value extra. Position stays
                    // 0 when none matches, and the last match wins. Example: value "b" with
                    // choices a, b, c gives position 1.
                    int position = 0;
                    for (int i = 0; i < custom.getVisibleChildList().size(); i++){
                        Custom myItem = custom.getVisibleChildList().get(i);
                        if(myItem.getKey().equals(value)){
                            position = i;
                        }
                    }
                    list.scrollToPosition(position);
                }
            }
        }
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        Custom choice = (Custom) viewHolder.itemView.getTag();
        Cons.log("selected " + choice);
        // The old value is kept before it is overwritten so PreviewActivity can restore it on
        // cancel.
        String oldValue = item.getValue();

        item.setValue(choice.getKey());
        Cons.log("oncslsc " + key + " " + choice.getKey());
        // Visibility is recomputed from the changed values before the preview reads the same
        // shared watch data.
        Custom.updateCustomVisibility(watchData,null);

        Intent intent = new Intent(this, PreviewActivity.class);
        // The preview starts in ambient mode when the option title contains "mbient", such as
        // "Ambient" or "ambient style".
        intent.putExtra("ambient", item.getTitle().contains("mbient"));
        intent.putExtra("key", key);
        intent.putExtra("newValue", choice.getKey());
        intent.putExtra("oldValue", oldValue);
        // This flag makes PreviewActivity save or restore option values instead of switching watch
        // faces.
        intent.putExtra("custom",true);
        startActivityForResult(intent, Cons.REQUEST_CODE_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Cons.REQUEST_CODE_SUCCESS && resultCode == RESULT_OK) {
            // Passing RESULT_OK up lets CustomActivity close as well.
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTopEmptyRegionClick() {
    }

    @Override
    public void onScroll(int scrollPosition) {

    }

    @Override
    public void onAbsoluteScrollChange(int i) {
        title.setTranslationY(-i);
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    @Override
    public void onCentralPositionChanged(int centralPosition) {

    }

    /**
     * Rows show only the choice title and carry the choice's Custom as the tag that onClick reads.
     */
    private static final class Adapter extends WearableListView.Adapter {
        private final Context mContext;
        private final LayoutInflater mInflater;

        private ArrayList<Custom> mDataset;

        public Adapter(Context context, ArrayList<Custom> dataset) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mDataset = dataset;
        }

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(mInflater.inflate(R.layout.item_custom_detail, null));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            Custom item = mDataset.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            TextView view = itemHolder.textView;
            view.setText(item.getTitle());

            holder.itemView.setTag(item);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public static class ItemViewHolder extends WearableListView.ViewHolder {
            private TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.name);
            }
        }
    }
}

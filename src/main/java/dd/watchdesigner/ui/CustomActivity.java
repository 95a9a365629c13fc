/*
 * Lists the current watch face's customization options that have a title, after restoring each
 * option's value from saved customization data. Tapping an option opens CustomDetailActivity with
 * that option's key and current value. If that screen returns RESULT_OK, this one finishes too, so
 * an accepted choice closes the whole chain. Loading waits for the window insets so that
 * round-screen padding can be based on the watch data width, and the title scrolls away with the
 * list.
 */
package dd.watchdesigner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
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

public class CustomActivity extends Activity implements WearableListView.ClickListener, WearableListView.OnScrollListener, View.OnApplyWindowInsetsListener {
    private WearableListView list;
    private TextView title;
    /**
     * Set from WatchDataHolder in onApplyWindowInsets and null before then, so loadData must not
     * run earlier.
     */
    private WatchData watchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom);

        title = (TextView) findViewById(dd.watchmaster.common.R.id.title);
        title.setText("Customize");
        list = (WearableListView) findViewById(R.id.wearable_list);
        list.setClickListener(this);
        list.addOnScrollListener(this);

        // The watch data and list are loaded from the insets callback, so setup happens only once
        // the screen shape is known; each dispatch reloads the list.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        watchData = WatchDataHolder.getInstance().getWatchDataIfNeed(this, null, null);

        if (insets.isRound()) {
            // Example: a width of 320 gives padding 16, so 32 pixels on the left and 16 on the
            // right; square screens get no padding.
            int padding = (int) (watchData.width * 0.05f);
            findViewById(R.id.frame_layout).setPadding(padding * 2, 0, padding, 0);
        }
        loadData();
        return insets;
    }

    private void loadData() {
        // Saved values overwrite the values of options with the same key, in place in
        // watchData.customs. Options without a saved match keep their current value, and saved
        // keys with no option are ignored; with duplicate saved keys the last one wins.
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
        // Only options with a non-empty title are listed; untitled options keep their restored
        // values but get no row.
        ArrayList<Custom> customList = new ArrayList<>();
        for (Custom custom : watchData.customs) {
            if (!TextUtils.isEmpty(custom.getTitle())) {
                customList.add(custom);
            }
        }
        list.setAdapter(new Adapter(this, customList));
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The tag is the Custom set in onBindViewHolder.
        Custom item = (Custom) viewHolder.itemView.getTag();
        Intent intent = new Intent(this, CustomDetailActivity.class);
        intent.putExtra("key", item.getKey());
        intent.putExtra("value", item.getValue());

        // The same request code is checked in onActivityResult, where RESULT_OK closes this
        // screen.
        startActivityForResult(intent, Cons.REQUEST_CODE_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or back from the detail screen leaves this list open.
        if (requestCode == Cons.REQUEST_CODE_SUCCESS && resultCode == RESULT_OK) {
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
        // Moving the title by the negative absolute scroll offset makes it scroll up with the
        // first rows.
        title.setTranslationY(-i);
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    @Override
    public void onCentralPositionChanged(int centralPosition) {

    }

    /**
     * Binds the filtered option list: each row shows the title and icon and carries its Custom as
     * the tag that onClick reads.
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
            return new ItemViewHolder(mInflater.inflate(R.layout.item_custom, null));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            Custom item = mDataset.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            TextView view = itemHolder.textView;
            view.setText(item.getTitle());
            itemHolder.imageView.setImageResource(item.getIconResId(true));

            holder.itemView.setTag(item);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public static class ItemViewHolder extends WearableListView.ViewHolder {
            private TextView textView;
            private final CircledImageView imageView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.name);
                imageView = (CircledImageView) itemView.findViewById(R.id.circle);
            }
        }
    }
}

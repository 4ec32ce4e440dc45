/*
 * Shows a centered dialog listing CheckApplyBean entries by app name and passes the tapped entry
 * to an optional OnItemSelectListener. The constructor inflates the layout and wires the cancel
 * icon, list clicks and adapter at once, so the list must be supplied at construction. show then
 * widens the window to 95% of the screen width. The dialog and its adapter hold the same list
 * object.
 */
package com.zenlanor.cma.clauncher.theme.collections.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.theme.collections.bean.DirectTheFlowResponse.DataBean.ResultBean.CheckApplyBean;
import com.zenlanor.cma.clauncher.theme.collections.util.ScreenUtil;
import com.theme.collections.emoji.cute.R;

import java.util.List;

public class LauncherChooseDialog extends Dialog {

    private Context context;
    private List<CheckApplyBean> launchers;
    private ListView listView;
    private OnItemSelectListener listener;

    public LauncherChooseDialog(Context context, List<CheckApplyBean> launchers) {
        super(context, R.style.Common_Dialog_Style);
        this.context = context;
        this.launchers = launchers;
        // Views are built here, before any caller can set a listener, so the click handler reads
        // the listener field only when a row is tapped.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_choose_launcher);

        ImageView cancelView = findViewById(R.id.dialog_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = findViewById(R.id.launchList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener a tap does nothing, and this handler does not dismiss the
                // dialog in either case.
                if (listener != null) {
                    listener.onItemSelect(launchers.get(position));
                }
            }
        });
        setupAdapter();
    }

    private void setupAdapter() {
        LauncherAdapter adapter = new LauncherAdapter(context, launchers);
        listView.setAdapter(adapter);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(); a 1080 px wide screen gives (int)(1080
        // × 0.95) = 1026 px, and the height wraps the content.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.95f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public interface OnItemSelectListener {

        void onItemSelect(CheckApplyBean item);
    }

    /**
     * Adapter over the dialog's list; it keeps the same reference, so its count follows that list
     * without copying.
     */
    private class LauncherAdapter extends BaseAdapter {

        private Context context;
        private List<CheckApplyBean> launchers;
        private LayoutInflater inflater;

        public LauncherAdapter(Context context, List<CheckApplyBean> launchers) {
            this.context = context;
            this.launchers = launchers;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return launchers.size();
        }

        @Override
        public Object getItem(int position) {
            return launchers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated only when no recycled view is offered, and its child views are
            // cached in a ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dialog_choose_launcher, null);
                vh.icon = convertView.findViewById(R.id.launcherIv);
                vh.name = convertView.findViewById(R.id.launcherTv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Only the name is bound from the bean, and position indexes straight into the list
            // that getCount measures.
            CheckApplyBean bean = launchers.get(position);
            vh.name.setText(bean.getAppName());

            return convertView;
        }

        class ViewHolder {

            ImageView icon;
            TextView name;
        }
    }
}

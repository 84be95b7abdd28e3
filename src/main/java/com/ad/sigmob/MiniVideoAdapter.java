/*
 * Binds a list of download ads into grid cells made of an icon, a name and an action button that
 * swaps with a progress bar. Each bind picks the cell's state from disk and AdManager: a valid
 * downloaded APK shows Open or Install, a running download attaches a ProgressListener, and
 * otherwise the button reads Download. A click on the icon or the button records the position in
 * pendingDownloads and starts a download whose DownloadCallback updates the same views. The
 * runnables posted from those callbacks remove the position again, and only then can a later click
 * start another download.
 */
package com.ad.sigmob;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qapp.appunion.sdk.DisplayUtils;
import com.qapp.appunion.sdk.FileUtils;
import com.qapp.appunion.sdk.ImageLoader;
import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.AdManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MiniVideoAdapter extends BaseAdapter {
    Context context;
    List<AdData> items;
    /**
     * Maps a row position, as a string, to the download URL started from it; while a key is
     * present, clicks on that row start nothing.
     */
    HashMap<String, String> pendingDownloads;

    public MiniVideoAdapter(Context context, List<AdData> items) {
        this.context = context;
        this.items = items;
        this.pendingDownloads = new HashMap();
    }

    double calcTextWidth(String str) {
        double width = 0;
        double p = 0.5;
        int l = str.length();

        for (int i = 0; i < l; ++i) {
            boolean is_han = str.substring(i, i + 1).matches("[\u4e00-\u9fa5]");
            // 中文字符计为1，其他字符计为0.5
            width += is_han ? 1.0 : p;
        }

        return Math.ceil(width);
    }

    /**
     * Reports the click, then asks AdManager to fetch the download URL with a DownloadCallback
     * tied to this row's bar, button and position.
     */
    void startDownload(AdData adData, ProgressBar progressBar, TextView button, int id) {
        adData.reportClick();
        adData.setClickData(adData.getClickData());
        AdManager.getInstance().download(this.context, adData.getDownloadUrl(), 1, new DownloadCallback(this, progressBar, button, id, adData));
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.mini_dialog_grid_item, null);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.mini_dialog_grid_item_icon);
            holder.name = convertView.findViewById(R.id.mini_dialog_grid_item_name);
            holder.button = convertView.findViewById(R.id.mini_dialog_grid_item_btn);
            holder.progressBar = convertView.findViewById(R.id.mini_dialog_pb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // reportShow runs on every bind, so a row scrolled back into view reports again.
        final AdData adData = items.get(position);
        adData.reportShow();

        File file = FileUtils.getDownloadFile(this.context, adData.getDownloadUrl());
        // The label is Open when the APK's package is installed, and Install when the file is
        // valid but its package name is empty or not installed.
        if (file != null && file.exists() && FileUtils.isApkValid(this.context, file.getPath())) { // 说明已经下载了
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.button.setVisibility(View.VISIBLE);

            String packageName = FileUtils.getApkPackageName(this.context, file);
            if (!TextUtils.isEmpty(packageName) && FileUtils.isAppInstalled(this.context, packageName)) {
                holder.button.setText("打开");
            } else {
                holder.button.setText("安装");
            }
        } else if (AdManager.getInstance().isDownloading(adData.getDownloadUrl())) { // 应用正在下载呢
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.GONE);

            // The running download drives this cell through a ProgressListener registered under
            // its URL; the button stays hidden until that listener reports 100.
            String downloadId = adData.getDownloadUrl();
            AdManager.getInstance().addProgressCallback(downloadId, new ProgressListener(this, holder, position, adData));
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText("下载");
        }

        // The anonymous classes below need a final reference. They capture this holder with this
        // bind's position and item, and because the listeners are replaced on each bind, a
        // recycled cell acts for its current row.
        final ViewHolder viewHolder = holder;
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing starts when this position already has a download pending or the item has
                // no download URL; the button handler below uses the same rule.
                if (!pendingDownloads.containsKey(String.valueOf(position))
                        && !TextUtils.isEmpty(adData.getDownloadUrl())) {
                    pendingDownloads.put(String.valueOf(position), adData.getDownloadUrl());
                    // Shows the bar in place of the button; the DownloadCallback posts its later
                    // changes to the same bar.
                    viewHolder.progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.button.setVisibility(View.GONE);
                        }
                    });
                    startDownload(adData ,viewHolder.progressBar ,viewHolder.button ,position);
                }
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pendingDownloads.containsKey(String.valueOf(position))
                        && !TextUtils.isEmpty(adData.getDownloadUrl())) {
                    pendingDownloads.put(String.valueOf(position), adData.getDownloadUrl());
                    viewHolder.progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.button.setVisibility(View.GONE);
                        }
                    });
                    startDownload(adData ,viewHolder.progressBar ,viewHolder.button ,position);
                }
            }
        });
        // Names up to 5 units wide get a 5-em limit: four CJK characters plus one Latin letter
        // give 4.5, which rounds to 5. Wider or empty names get 4.
        if (!TextUtils.isEmpty(adData.getAppName()) && calcTextWidth(adData.getAppName()) <= 5.0D) {
            holder.name.setMaxEms(5);
        } else {
            holder.name.setMaxEms(4);
        }

        holder.name.setText(adData.getAppName());
        if (!TextUtils.isEmpty(adData.getIconUrl())) {
            new ImageLoader(this.context).loadImage(adData.getIconUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        bitmap = BitmapUtils.roundCorners(bitmap, DisplayUtils.dp2px(context, 6.0F));

                        viewHolder.icon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        ProgressBar progressBar;
        TextView name;
        TextView button;
    }
}

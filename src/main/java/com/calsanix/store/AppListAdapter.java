/*
 * Backs a list view of AppInfo rows with a search filter and multi-selection. It keeps a full list
 * and a filtered list over the same AppInfo objects, so a selection made through a visible row is
 * stored on the shared object and counted across the full list, even for rows the filter later
 * hides. Every selection change reports the total count to an optional listener. Each row can also
 * launch its package or start an uninstall, through a listener when one is set.
 */
package com.calsanix.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Full data set; it holds the same AppInfo instances as mFilteredList, not copies, so
     * isSelected set through one list is seen in the other.
     */
    private final List<AppInfo> mOriginalList;
    /**
     * Rows currently shown; getCount, getItem and the positions passed to getView all index into
     * this list.
     */
    private final List<AppInfo> mFilteredList;
    private OnSelectionChangedListener mSelectionListener;
    private OnUninstallSingleListener mUninstallSingleListener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    public interface OnUninstallSingleListener {
        void onUninstallSingle(AppInfo app);
    }

    /**
     * Both lists are copied from the argument, so later changes to the caller's list don't reach
     * the adapter until updateData is called.
     */
    public AppListAdapter(Context context, List<AppInfo> list) {
        this.mContext = context;
        this.mOriginalList = new ArrayList<>(list);
        this.mFilteredList = new ArrayList<>(list);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.mSelectionListener = listener;
    }

    public void setOnUninstallSingleListener(OnUninstallSingleListener listener) {
        this.mUninstallSingleListener = listener;
    }

    /**
     * Replaces the data and clears any active search, since filter("") copies every item back. The
     * listener then gets the count of items in the new list that are already marked selected.
     */
    public void updateData(List<AppInfo> newList) {
        mOriginalList.clear();
        mOriginalList.addAll(newList);
        filter("");
        notifySelectionChanged();
    }

    /**
     * Only rows that pass the current filter change; hidden rows keep their selection, so the
     * reported count can exceed the number of visible rows.
     */
    public void selectAll(boolean isSelected) {
        for (AppInfo app : mFilteredList) {
            app.isSelected = isSelected;
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Scans mOriginalList rather than the filtered rows, so selections made before a search
     * narrowed the list are still returned.
     */
    public List<AppInfo> getSelectedApps() {
        List<AppInfo> selected = new ArrayList<>();
        for (AppInfo app : mOriginalList) {
            if (app.isSelected) {
                selected.add(app);
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        int count = 0;
        for (AppInfo app : mOriginalList) {
            if (app.isSelected) count++;
        }
        return count;
    }

    private void notifySelectionChanged() {
        if (mSelectionListener != null) {
            mSelectionListener.onSelectionChanged(getSelectedCount());
        }
    }

    /**
     * Case-insensitive substring match on either name or packageName. For example, the query " Cam
     * " becomes "cam" and matches both "Camera" and "com.x.camera". A null or blank query shows
     * every item.
     */
    public void filter(String query) {
        mFilteredList.clear();
        if (query == null || query.trim().isEmpty()) {
            mFilteredList.addAll(mOriginalList);
        } else {
            String lowerQuery = query.toLowerCase().trim();
            for (AppInfo app : mOriginalList) {
                if (app.name.toLowerCase().contains(lowerQuery)
                        || app.packageName.toLowerCase().contains(lowerQuery)) {
                    mFilteredList.add(app);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return mFilteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so after filtering the same id can refer to a
        // different app.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        CheckBox chkSelect;
        ImageView imgIcon;
        TextView txtName;
        TextView txtPkg;
        TextView txtVer;
        Button btnOpen;
        Button btnUninstall;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is inflated and wired only for new rows; a recycled convertView reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app, parent, false);
            holder = new ViewHolder();
            holder.chkSelect = convertView.findViewById(R.id.chk_app_select);
            holder.imgIcon = convertView.findViewById(R.id.img_app_icon);
            holder.txtName = convertView.findViewById(R.id.txt_app_name);
            holder.txtPkg = convertView.findViewById(R.id.txt_app_pkg);
            holder.txtVer = convertView.findViewById(R.id.txt_app_ver);
            holder.btnOpen = convertView.findViewById(R.id.btn_open_app);
            holder.btnUninstall = convertView.findViewById(R.id.btn_uninstall_app);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppInfo item = getItem(position);

        holder.txtName.setText(item.name);
        holder.txtPkg.setText(item.packageName);
        
        // A disabled marker and then an importance marker are appended to the version line, in
        // that order.
        String verInfoText = "Phiên bản: " + (item.versionName != null ? item.versionName : "N/A");
        if (!item.isEnabled) {
            verInfoText += "  •  ⛔ ĐÃ TẮT";
        }
        // Both branches set the background and text colors every time, because a recycled row
        // keeps the styling of whichever app it showed before.
        if (item.isImportant) {
            convertView.setBackgroundColor(0xFFFEF2F2); // Highlight bright soft red
            holder.txtName.setTextColor(0xFFDC2626);
            verInfoText += "  •  🔒 Quan trọng";
            holder.txtVer.setText(verInfoText);
            holder.txtVer.setTextColor(0xFFDC2626);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_card);
            holder.txtName.setTextColor(0xFF0F172A);
            holder.txtVer.setText(verInfoText);
            holder.txtVer.setTextColor(0xFF0284C7);
        }

        // The listener is cleared before setChecked so that binding a recycled row doesn't fire
        // the previous row's listener and change another item's selection.
        holder.chkSelect.setOnCheckedChangeListener(null);
        holder.chkSelect.setChecked(item.isSelected);
        holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isSelected = isChecked;
                notifySelectionChanged();
            }
        });

        // Tapping anywhere on the row toggles selection. notifyDataSetChanged is needed here so
        // the checkbox redraws; the checkbox's own listener needs no redraw because the box
        // already shows the new state.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isSelected = !item.isSelected;
                notifyDataSetChanged();
                notifySelectionChanged();
            }
        });

        // Falls back to the launcher icon so that a recycled row never shows the previous app's
        // icon.
        if (item.icon != null) {
            holder.imgIcon.setImageDrawable(item.icon);
        } else {
            holder.imgIcon.setImageResource(R.drawable.ic_launcher);
        }

        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null launch intent means the package has no launchable activity.
                    // Exceptions from the lookup or from startActivity are shown in a toast
                    // instead of crashing.
                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(item.packageName);
                    if (launchIntent != null) {
                        mContext.startActivity(launchIntent);
                    } else {
                        Toast.makeText(mContext, "Ứng dụng này không có giao diện mở trực tiếp!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "Lỗi khi mở ứng dụng: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered listener takes over uninstall entirely. Otherwise the system
                // uninstall screen is started, and if ACTION_UNINSTALL_PACKAGE throws, it is
                // retried with ACTION_DELETE before falling back to a toast.
                if (mUninstallSingleListener != null) {
                    mUninstallSingleListener.onUninstallSingle(item);
                } else {
                    try {
                        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_UNINSTALL_PACKAGE);
                        intent.setData(android.net.Uri.parse("package:" + item.packageName));
                        intent.putExtra(android.content.Intent.EXTRA_RETURN_RESULT, true);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DELETE, android.net.Uri.parse("package:" + item.packageName));
                            mContext.startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(mContext, "Không thể mở trình gỡ ứng dụng: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        return convertView;
    }
}

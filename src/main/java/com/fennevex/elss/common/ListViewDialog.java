/*
 * Shows FillComboBean names in a custom dialog, with optional search, for picking one item or
 * several. The selection in myItems persists between show() calls. mdialogDataList is the
 * displayed list that the search filter replaces with narrowed copies, while originaldialogList
 * keeps the full list to restore. In single-select mode a tap reports the item through
 * OnItemSelectListener and closes the dialog. In multi-select mode taps toggle items, Done reports
 * the selection through OnItemsSelectListener, and Cancel restores the selection taken when show()
 * began. Options must be set before show(), which uses them for button and search-box visibility.
 */
package com.fennevex.elss.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennevex.elss.R;
import com.fennevex.elss.objects.FillComboBean;
import com.lorvelin.utilities.dialog.DialogUtils;

import java.util.ArrayList;

public class ListViewDialog {
    private final Context mContext;
    private final String mTitle;
    Dialog dialog;
    /**
     * Displayed list, which is a filtered copy while searching. The inner adapter and SearchFilter
     * both read and replace it.
     */
    ArrayList<FillComboBean> mdialogDataList;
    /**
     * Full list as last supplied. Filtering never modifies it, and resetData points the displayed
     * list back at it.
     */
    ArrayList<FillComboBean> originaldialogList;
    DialogAdapter dialogAdapter;
    /**
     * Selected beans, matched through contains and remove, so matching depends on FillComboBean
     * equality.
     */
    private ArrayList<FillComboBean> myItems = new ArrayList<>();
    private boolean isMultiSelect;
    /**
     * Zero or below means no limit, because the limit is only checked when this value is positive.
     */
    private int maxSelectCount;
    private String maxselMsg;
    private OnItemSelectListener mOnItemSelectListener;
    private OnItemsSelectListener mOnItemsSelectListener;
    /**
     * Snapshot of myItems taken by show() in multi-select mode and restored by Cancel.
     */
    private ArrayList<FillComboBean> oldItems = new ArrayList<>();
    private boolean isListSearchEnable = false;
    private boolean allowDeselect = false;



    /**
     * Both list fields start as the same list object.
     */
    public ListViewDialog(Context context, String title, ArrayList<FillComboBean> dialogList) {
        mContext = context;
        mTitle = title;
        mdialogDataList = dialogList;
        originaldialogList = dialogList;
    }

    public boolean isListSearchEnable() {
        return isListSearchEnable;
    }

    public void setListSearchEnable(boolean listSearchEnable) {
        this.isListSearchEnable = listSearchEnable;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public String getMaxselMsg() {
        return maxselMsg;
    }

    public void setMaxselMsg(String maxselMsg) {
        this.maxselMsg = maxselMsg;
    }

    public boolean isAllowDeselect() {
        return allowDeselect;
    }

    public void setAllowDeselect(boolean allowDeselect) {
        this.allowDeselect = allowDeselect;
    }

    /**
     * Replaces the full and displayed lists, which drops any active filter, and refreshes the
     * adapter if show() has already created one.
     */
    public void notifyDataSetChanged(ArrayList<FillComboBean> dialogList) {
        originaldialogList = dialogList;
        mdialogDataList = dialogList;
        if (dialogAdapter != null)
            dialogAdapter.notifyDataSetChanged();
    }

    public void isMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public void clearSelection() {
        myItems.clear();

    }

    /**
     * Adds to the selection without a duplicate check.
     */
    public void setSelectedItemPosition(FillComboBean bean) {
        myItems.add(bean);
    }

    public void show() {
        //        get old selected items
        if (isMultiSelect) {
            oldItems.clear();
            oldItems.addAll(myItems);
        }

        // Every call builds a new dialog, view and adapter, so nothing from an earlier call is
        // reused.
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.layout_listview_dialog, null);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancelButton = mView.findViewById(R.id.cancelButton);
        Button doneButton = mView.findViewById(R.id.doneButton);
        View separatorView = mView.findViewById(R.id.separatorView);
        TextView dialogTitleTextView = mView.findViewById(R.id.dialogTitleTextView);
        EditText et_inputSearch = mView.findViewById(R.id.et_inputSearch);

        dialogTitleTextView.setText(mTitle);

        if (!isMultiSelect) {
            doneButton.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }

        if (isListSearchEnable) {
            et_inputSearch.setVisibility(View.VISIBLE);
            et_inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    System.out.println("Text [" + s + "] - Start [" + start
                            + "] - Before [" + before + "] - Count [" + count + "]");
                    // Filtering narrows the displayed list rather than the full one, so deleting
                    // characters must start again from the full list. Example: with APPLE, APRICOT
                    // and BANANA, typing "ap" shows APPLE and APRICOT, and "apr" narrows that to
                    // APRICOT. Deleting back to "ap" resets the list and filters again, giving
                    // APPLE and APRICOT.
                    if (count < before) {
                        // We're deleting char so we need to reset the adapter data
                        dialogAdapter.resetData();

                    }

                    dialogAdapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }
        //Prepare ListView
        if (mdialogDataList.size() > 0) {

            ListView listView = mView.findViewById(R.id.dialogListView);
            dialogAdapter = new DialogAdapter();
            listView.setAdapter(dialogAdapter);

            dialog.setContentView(mView);


            dialog.show();


            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // However the dialog closes, the next show() starts from the unfiltered list.
                    if (isListSearchEnable)
                        dialogAdapter.resetData();
                }
            });
        } else {
            // With an empty list the dialog is never shown and no adapter is created, so only the
            // toast appears.
            dialog.dismiss();
            Toast.makeText(mContext, "No Record Found", Toast.LENGTH_LONG).show();
        }

        //set up button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiSelect) {
                    myItems.clear();
                    myItems.addAll(oldItems);
                }
                // Resets both lists to the full list, which drops any filter, and redraws the rows
                // with the restored selection.
                notifyDataSetChanged(originaldialogList);
                if (isListSearchEnable)
                    dialogAdapter.resetData();
                dialog.dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isListSearchEnable)
                    dialogAdapter.resetData();
                // The dialog closes only if an OnItemsSelectListener is set, and that listener
                // receives the live myItems list itself.
                if (mOnItemsSelectListener != null) {
                    mOnItemsSelectListener.onItemsSelected(myItems);
                    dialog.dismiss();
                }
            }
        });
    }

    public FillComboBean getItem(int position) {
        return mdialogDataList.get(position);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public void setOnItemsSelectListener(OnItemsSelectListener onItemsSelectListener) {
        mOnItemsSelectListener = onItemsSelectListener;
    }


    public interface OnItemSelectListener {
        void onItemSelected(FillComboBean bean);
    }

    public interface OnItemsSelectListener {
        void onItemsSelected(ArrayList<FillComboBean> item);
    }

    /**
     * Rows come from mdialogDataList, so positions are indices into the list as currently
     * filtered. One click handler serves every row.
     */
    private class DialogAdapter extends BaseAdapter implements View.OnClickListener, Filterable {
        CheckedTextView textView;
        private Filter searchFilter;

        public DialogAdapter() {
        }

        @Override
        public int getCount() {
            return mdialogDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mdialogDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Only swaps the reference and does not notify, so the rows update on the next filter
         * result or notify call.
         */
        public void resetData() {
            mdialogDataList = originaldialogList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.custom_dialog_search_item, null);
            }

            LinearLayout linearLayout = convertView.findViewById(R.id.linearItem);
            textView = convertView.findViewById(R.id.textName);

            // The row and its text carry the same position tag, so a tap on either resolves to the
            // same bean.
            linearLayout.setTag(position);

            if (myItems.contains(mdialogDataList.get(position))) {
                textView.setChecked(true);
            } else {
                textView.setChecked(false);
            }

            textView.setTag(position);
            textView.setText(mdialogDataList.get(position).getName());

            linearLayout.setOnClickListener(this);
            textView.setOnClickListener(this);


            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // Single-select calls mOnItemSelectListener without a null check, so it must be set.
            // With allowDeselect, tapping the selected item clears the selection and reports null.
            // Any other tap reports the item, closes the dialog and makes that item the only
            // selection.
            if (!isMultiSelect) {
                if (allowDeselect && myItems.contains(mdialogDataList.get(position))) {
                    dialog.dismiss();
                    myItems.clear();
                    // Send null when reset
                    mOnItemSelectListener.onItemSelected(null);
                } else {
                    mOnItemSelectListener.onItemSelected(mdialogDataList.get(position));
                    dialog.dismiss();
                    myItems.clear();
                    myItems.add(mdialogDataList.get(position));
                }
                notifyDataSetChanged();
            } else {
                // At the limit a new item is refused with an alert, but an already selected item
                // can still be removed. Example: with maxSelectCount 3 and three items chosen,
                // tapping a fourth shows the message built from "3 " plus maxselMsg, while tapping
                // one of the three deselects it.
                if (maxSelectCount > 0 && myItems.size() == maxSelectCount
                        && !myItems.contains(mdialogDataList.get(position))) {
                    new DialogUtils().showalert(mContext.getString(R.string.app_name), mContext.getString(R.string.val_maxmultiselect, maxSelectCount + " " + maxselMsg), mContext);
                    return;
                }

                // Toggles the tapped bean: it is removed if present and appended otherwise.
                boolean isSelectedFlag = false;
                if (myItems.contains(mdialogDataList.get(position))) {
                    myItems.remove(mdialogDataList.get(position));
                    isSelectedFlag = true;
                }
                if (!isSelectedFlag)
                    myItems.add(mdialogDataList.get(position));

                notifyDataSetChanged();
            }
        }

        @Override
        public Filter getFilter() {
            // A single filter is created on first use and reused after that.
            if (searchFilter == null) {
                searchFilter = new SearchFilter();
            }
            return searchFilter;
        }
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Runs off the UI thread, as Filter does. It keeps beans whose name contains the
            // query, ignoring case, and a null or empty query returns the displayed list
            // unchanged.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<FillComboBean> filter = new ArrayList<>();
                for (FillComboBean bean : mdialogDataList) {
                    if (bean.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filter.add(bean);
                    }
                }
                filterResults.values = filter;
                filterResults.count = filter.size();
            } else {
                filterResults.values = mdialogDataList;
                filterResults.count = mdialogDataList.size();
            }
            return filterResults;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // With no match, mdialogDataList becomes the empty result and the adapter is
            // invalidated.
            mdialogDataList = (ArrayList<FillComboBean>) filterResults.values;
            if (filterResults.count == 0) {
                dialogAdapter.notifyDataSetInvalidated();
            } else {
                dialogAdapter.notifyDataSetChanged();
            }
        }
    }

}

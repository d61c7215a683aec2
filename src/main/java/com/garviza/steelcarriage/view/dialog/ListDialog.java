/*
 * Picker dialog that lists the given strings in a ListView with one-line rows, recoloured dark
 * grey and centred. Tapping a row dismisses the dialog first and then forwards the parent, view,
 * position and id to the listener set through setOnItemSelectListener, if there is one.
 */
package com.garviza.steelcarriage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garviza.steelcarriage.R;

import java.util.List;

/**
 * 列表选择对话框, 选中一项后关闭
 */
public class ListDialog extends Dialog {

    private AdapterView.OnItemClickListener mOnItemSelectListener;

    public ListDialog(Context context, List<String> data) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView listView = (ListView) findViewById(R.id.lv_dialog_list);
        // The list goes to ArrayAdapter as given, so an empty list shows no rows.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 rows are TextViews, so the cast holds. The styling is applied
                // on every call, which covers both newly created and recycled rows.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(Color.parseColor("#333333"));
                item.setGravity(Gravity.CENTER);
                return item;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first and the selection is forwarded afterwards; position
                // indexes the list passed to the constructor.
                dismiss();
                if (null != mOnItemSelectListener) {
                    mOnItemSelectListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setOnItemSelectListener(AdapterView.OnItemClickListener listener) {
        mOnItemSelectListener = listener;
    }
}

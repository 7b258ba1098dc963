/*
 * Keeps its own copy of the items and, on each click, builds a fresh ListPopupWindow anchored
 * under itself that shows them. A tap on a row goes through selectItem, which reports the item and
 * closes the popup. A dismissal without such a tap reports nothing-selected instead, and the
 * selected flag tells the two apart.
 */
package com.zensatra.sdk.spinner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down chooser drawn as a text field: the text is the chosen item (the hint text), and a
 * tap opens a list of the items under it.
 */
public class MaterialSpinner extends TextView {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }

    public interface OnNothingSelectedListener {
        void onNothingSelected(MaterialSpinner spinner);
    }

    private final List<Object> items = new ArrayList<Object>();
    private int dropdownMaxHeight = ListPopupWindow.WRAP_CONTENT;
    private Activity parentActivity;
    private OnItemSelectedListener onItemSelectedListener;
    private OnNothingSelectedListener onNothingSelectedListener;
    private ListPopupWindow popup;
    /**
     * Reset on each expand and set by selectItem; the dismiss listener reads it to decide whether
     * to report nothing-selected.
     */
    private boolean selected;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
    }

    /**
     * The list is copied in, so later changes to the caller's list do not reach the spinner.
     */
    public <T> void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
    }

    public void setHintText(String text) {
        // selectItem never changes this text, so a listener that wants the chosen item shown must
        // call setHintText itself.
        setText(text);
    }

    public String getHintText() {
        return getText().toString();
    }

    public void setDropdownMaxHeight(int height) {
        dropdownMaxHeight = height;
    }

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnNothingSelectedListener(OnNothingSelectedListener listener) {
        onNothingSelectedListener = listener;
    }

    public void expand() {
        // When no parent activity was given, this check is skipped and the popup always opens.
        if (parentActivity != null && parentActivity.isFinishing()) {
            return;
        }
        selected = false;
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setHeight(dropdownMaxHeight);
        // Each row shows the item's toString, so items need a readable toString.
        popup.setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!selected && onNothingSelectedListener != null) {
                    onNothingSelectedListener.onNothingSelected(MaterialSpinner.this);
                }
            }
        });
        popup.show();
    }

    @SuppressWarnings("unchecked")
    public void selectItem(int position) {
        // Set before dismiss because dismiss runs the dismiss listener, which would otherwise
        // report nothing-selected right after a real choice.
        selected = true;
        if (onItemSelectedListener != null) {
            // The id passed is the position itself; a position outside the items throws
            // IndexOutOfBoundsException.
            onItemSelectedListener.onItemSelected(this, position, position, items.get(position));
        }
        // popup is null when selectItem is called before any expand, and then only the listener
        // runs.
        if (popup != null) {
            popup.dismiss();
        }
    }
}

/*
 * Shows a scrollable grid of keys built from a Keyboard model, one horizontal row per inner list
 * of actions inside a TableLayout. renderKeyboard updates the collapse button, clears old rows and
 * builds new ones, so calling it again replaces the keyboard. Key widths are counted in cells of a
 * six-column grid with seven dimenEight gaps across the screen, and a key spanning several cells
 * also absorbs the gaps between them. Key taps and collapse requests go to an optional
 * OnButtonClickListener, and the view's height is capped at a third of the screen.
 */
package com.synora.android.firebot.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.legacy.widget.Space;

import com.synora.android.R;
import com.synora.android.firebot.model.userInput.Keyboard;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class CustomKeyboardView extends ScrollView {
    public TableLayout customKeyboardContainer;
    public TextViewPlus collapseButton;
    public OnButtonClickListener onButtonClickListener;
    public boolean isKeyboardCollapsible;

    public int dimenEight;
    public int dimenFour;
    public int cellWidth;

    public CustomKeyboardView(Context context) {
        super(context);
        init();
    }

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        View.inflate(getContext(), R.layout.v2_firebot_custom_keyboard, this);
        customKeyboardContainer = findViewById(R.id.custom_keyboard_container);
        collapseButton = findViewById(R.id.collapse_button);
        setClickListeners();

        dimenEight = (int) getResources().getDimension(R.dimen.screen_dimen_eight);
        // Four-unit margins on facing sides of neighbouring cells add up to one dimenEight gap.
        dimenFour = dimenEight / 2;
        // Six columns leave seven gaps counting both edges, e.g. a 1080px screen with dimenEight
        // 24 gives (1080 - 168) / 6 = 152px; integer division drops any remainder.
        cellWidth = (DeviceUtil.getScreenWidth() - (7 * dimenEight)) / 6;
    }

    public final void setClickListeners() {
        collapseButton.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onCollapseButtonClick();
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeight = (int) (DeviceUtil.getScreenHeight() * .33);
        // AT_MOST lets the keyboard shrink when its rows fit, but it never grows past 33% of the
        // screen height, whatever height the parent offers.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void renderKeyboard(Keyboard keyboard) {
        isKeyboardCollapsible = keyboard.isCollapsible();
        updateCollapseButtonVisibility();
        removeOldButtons();
        renderNewButtons(keyboard);
    }

    public final void updateCollapseButtonVisibility() {
        if (isKeyboardCollapsible) {
            collapseButton.setVisibility(View.VISIBLE);
        } else {
            collapseButton.setVisibility(View.GONE);
        }
    }

    public final void removeOldButtons() {
        if (customKeyboardContainer.getChildCount() > 0) {
            customKeyboardContainer.removeAllViews();
        }
    }

    public final void renderNewButtons(Keyboard keyboard) {
        List<List<BaseAction>> allRows = keyboard.getKeys();
        for (int rowNumber = 0; rowNumber < allRows.size(); rowNumber++) {
            LinearLayout row = getRowLayout(allRows.get(rowNumber));
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            customKeyboardContainer.addView(row, layoutParams);
        }
    }

    public final LinearLayout getRowLayout(List<BaseAction> actionsInRow) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);

        for (BaseAction action : actionsInRow) {
            //add offset button layout
            if (action.getStyle().getOffset() > 0) {
                LinearLayout.LayoutParams params = getCellLayoutParams(action.getStyle().getOffset());
                Space spaceButton = new Space(getContext());
                row.addView(spaceButton, params);
            }
            //add action button layout
            LinearLayout.LayoutParams params = getCellLayoutParams(action.getStyle().getWidth());
            CustomKeyboardButton button = initButton(action);
            row.addView(button, params);
        }
        return row;
    }

    public final LinearLayout.LayoutParams getCellLayoutParams(int noOfCells) {
        // Adds the n - 1 inner gaps a multi-cell key spans, e.g. cellWidth 152, dimenEight 24 and
        // 2 cells give 304 + 24 = 328px.
        int width = (cellWidth * noOfCells) + ((noOfCells - 1) * dimenEight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(dimenFour, dimenFour, dimenFour, dimenFour);
        return params;
    }

    public final CustomKeyboardButton initButton(final BaseAction action) {
        CustomKeyboardButton button = new CustomKeyboardButton(getContext(), action);
        // The listener is read at click time, so it can be set or replaced after the keys are
        // rendered.
        button.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonClick(action);
            }
        });
        return button;
    }

    /**
     * Returns true to consume the back press whenever the keyboard is collapsible, even when no
     * listener is set; otherwise it returns false so the host handles it.
     */
    public boolean onBackPressed() {
        if (isKeyboardCollapsible) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onCollapseButtonClick();
            }
            return true;
        }
        return false;
    }

    public interface OnButtonClickListener {
        void onButtonClick(BaseAction action);

        void onCollapseButtonClick();
    }
}

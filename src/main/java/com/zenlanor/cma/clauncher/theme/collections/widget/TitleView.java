/*
 * Header bar inflated from view_titleview, with a title, a back icon, an optional icon and an
 * optional text option. XML attributes are read before inflation so that initView can show or hide
 * both options from them. Setters and click-listener methods act on the inflated views afterwards.
 */
package com.zenlanor.cma.clauncher.theme.collections.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.theme.collections.emoji.cute.R;

public class TitleView extends LinearLayout {

    private TextView titleView;
    private ImageView backView;
    private ImageView optionView;
    private TextView optionTextView;

    private String title;
    private int optionIcon;
    private String option;

    public TitleView(Context context) {
        super(context);
        // Without attributes, title, optionIcon and option stay null, 0 and null, so the title is
        // empty and both options are hidden.
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run before initView, which reads the fields it fills.
        readAttributes(context, attrs);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout and returns this view, so the lookups
        // below search its children.
        View view = View.inflate(context, R.layout.view_titleview, this);
        // A parent that assigns its own layout params when adding this view, as XML inflation
        // does, replaces these.
        setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = view.findViewById(R.id.title);
        backView = view.findViewById(R.id.back);
        optionView = view.findViewById(R.id.option);
        optionTextView = view.findViewById(R.id.optionTv);

        titleView.setText(title);
        // Resource id 0 means no icon attribute was given, and the icon is then removed from the
        // layout.
        if (optionIcon != 0) {
            optionView.setVisibility(View.VISIBLE);
            optionView.setImageResource(optionIcon);
        } else {
            optionView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(option)) {
            optionTextView.setVisibility(View.VISIBLE);
            optionTextView.setText(option);
        } else {
            optionTextView.setVisibility(View.GONE);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.zenlanor.cma.clauncher.theme.collections.R.styleable.TitleView);
        // A missing string attribute comes back as null, which TextUtils.isEmpty treats as empty.
        title = typedArray.getString(
                com.zenlanor.cma.clauncher.theme.collections.R.styleable.TitleView_title_text);
        optionIcon = typedArray.getResourceId(
                com.zenlanor.cma.clauncher.theme.collections.R.styleable.TitleView_option_icon, 0);
        option = typedArray.getString(
                com.zenlanor.cma.clauncher.theme.collections.R.styleable.TitleView_option_text);
        typedArray.recycle();
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnOptionIvClickListener(OnClickListener listener) {
        optionView.setOnClickListener(listener);
    }

    public void setOnOptionTvClickListener(OnClickListener listener) {
        optionTextView.setOnClickListener(listener);
    }

    /**
     * Unlike initView, this always shows the text view, even for an empty or null option.
     */
    public void setOption(String option) {
        this.option = option;
        optionTextView.setVisibility(View.VISIBLE);
        optionTextView.setText(option);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

}

/*
 * Adds text sizes for <font size> and strikethrough for <del> while HtmlUtils turns HTML into an
 * Editable. Each opening tag pushes the current text length onto startIndexes, and a font tag also
 * pushes its size onto sizes. The matching closing tag pops these values and spans the text from
 * that start to the current end. Both tags share startIndexes, so ranges come out right only when
 * tags are properly nested. handleTag returns true only for del.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;

import java.util.Collection;
import java.util.Stack;

import org.xml.sax.Attributes;

public class SpanTagHandler implements HtmlUtils.TagHandler {
    public Context context;
    /**
     * 需要设置样式的开始索引集合
     */
    public Stack<Integer> startIndexes;
    /**
     * 需要替换字体大小的字体 size 集合
     */
    public Stack<String> sizes;
    public SpanTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            handleOpenTag(tag, output, attributes);
        } else {
            handleCloseTag(tag, output, attributes);
        }
        return isDelTag(tag);
    }

    public final void handleOpenTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            // 处理<font>标签
            startFont(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            // 处理<del>标签
            markStrikeStart(output);
        }
    }

    public final void handleCloseTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            // 处理</font>标签
            applyFontSize(output);
        } else if (tag.equalsIgnoreCase("del")) {
            // 处理</del>标签
            applyStrikethrough(output);
        }
    }


    public final void startFont(Editable output, Attributes attributes) {
        // 记录未关闭的font标签size开始的位置
        if (startIndexes == null) {
            startIndexes = new Stack<>();
        }
        // The length before the tag's content is added marks where the span starts.
        startIndexes.push(output.length());
        // 记录未关闭的font标签size
        if (sizes == null) {
            sizes = new Stack<>();
        }
        // Pushed even when the attribute is absent, so every font opening has an entry in sizes.
        String size = HtmlUtils.getAttributeValue(attributes, "size");
        sizes.push(size);
    }

    public final void applyFontSize(Editable output) {
        // 获取记录的font标签size
        if (!isEmpty(sizes)) {
            try {
                // For size "16", the value is converted to pixels and spans from the popped start
                // to the current end. EXCLUSIVE_EXCLUSIVE keeps later text typed at either edge
                // out of the span.
                int size = Integer.parseInt(sizes.pop());
                output.setSpan(new AbsoluteSizeSpan(spToPx(context, size)), startIndexes.pop(), output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pops the start that markStrikeStart pushed for this del.
     */
    public final void applyStrikethrough(Editable output) {
        // 应用删除线样式
        output.setSpan(new StrikethroughSpan(), startIndexes.pop(), output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void markStrikeStart(Editable output) {
        if (startIndexes == null) {
            startIndexes = new Stack<>();
        }
        startIndexes.push(output.length());
    }

    public final boolean isDelTag(String tag) {
        if (tag.equalsIgnoreCase("del")) {
            return true;
        }
        return false;
    }

    /**
     * Treats null as empty, because both stacks are created lazily. A closing font tag before any
     * opening one is therefore skipped.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static int spToPx(Context context, float spValue) {
        if (context != null) {
            // Adding 0.5 before the cast rounds to the nearest pixel: 15sp at density 1.5 gives
            // 22.5 + 0.5 = 23. A null context gives 0.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 0.5f);
        } else {
            return 0;
        }
    }
}

/*
 * Splits the emoji names of one type into pages of twenty. Each page is a grid whose last cell is
 * a delete entry. A click either inserts the emoji's spannable at the cursor or deletes backward.
 * A backward delete removes a whole bracketed emoji name when the text before the cursor ends with
 * one, and a single character otherwise.
 */
package com.zendalia.wzry.button3.emotion;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerBuilder {
    private Context context;
    private List<String> emojis;
    private EditText editText;
    //每页的数量
    private static int PAGE_SIZE = 20;
    //页数
    private int pageCount;

    private int emojiType = 0;

    public EmojiPagerBuilder(int emojiType, Context context, EditText editText) {
        super();
        this.context = context;
        this.editText = editText;
        this.emojiType = emojiType;

        //初始化数据
        emojis = EmojiManager.getEmojiList(emojiType);
        createPages();//初始化pages
    }

    public List<View> createPages() {
        List<View> pages = new ArrayList<>();

        // Example: 45 emojis give ceil(2.25) = 3 pages covering indices 0–19, 20–39 and 40–44; an
        // empty list gives no pages.
        pageCount = (int) Math.ceil(emojis.size() * 1.0F / PAGE_SIZE);
        for (int i = 1; i <= pageCount; i++) {
            pages.add(createPage(i));
        }
        return pages;
    }

    public View createPage(int currentPage) {
        final List<String> sublist = new ArrayList<>();

        View view = View.inflate(context, R.layout.container_gridview_edit, null);

        final ExpandGridViewEdit grid = (ExpandGridViewEdit) view.findViewById(R.id.eg_gridView);
        grid.setGravity(Gravity.CENTER_VERTICAL);

        // Only the last page takes the remainder, so earlier pages always hold exactly PAGE_SIZE
        // items.
        if (currentPage == pageCount) {
            sublist.addAll(emojis.subList((currentPage - 1) * PAGE_SIZE, emojis.size()));
        } else {
            sublist.addAll(emojis.subList((currentPage - 1) * PAGE_SIZE, currentPage * PAGE_SIZE));
        }
        // The delete entry is appended to every page, so a page has up to 21 cells.
        sublist.add("[删除]");

        final EmojiAdapter adapter = new EmojiAdapter(emojiType,context, currentPage, sublist);
        grid.setAdapter(adapter);
        //表情单击监听
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emoji = adapter.getItem(position);
                // This is a reference comparison; it matches the delete entry because both places
                // use the same interned string literal.
                if (emoji != "[删除]") {
                    insertEmoji(emoji);
                } else{
                    deleteEmoji();
                }
            }
        });
        return view;
    }

    private void insertEmoji(String emoji) {
        try {
            if (editText != null) {
                //在光标开始处插入表情
                int index = editText.getSelectionStart();
                Editable editable = editText.getEditableText();
                SpannableString ss = EmojiManager.getEmojiSpannable(context, emoji);
                // getSelectionStart returns -1 without a selection, and an index at the end cannot
                // be used with insert, so both cases append.
                if (index < 0 || index >= editable.length()) {
                    editable.append(ss);
                } else {
                    editable.insert(index, ss);
                }
            }
        } catch (Exception e) {
            // Failures while building or inserting the span are printed and swallowed, so a click
            // never crashes the panel.
            e.printStackTrace();
        }
    }

    private void deleteEmoji() {
        if (editText != null && !TextUtils.isEmpty(editText.getText())) {
            int index = editText.getSelectionStart();
            // With the cursor at position 0 there is nothing before it to delete.
            if(index > 0) {
                String s = editText.getText().toString();
                String lastChar = s.substring(index - 1, index);
                if(lastChar.equals("]")) {
                    if(index < s.length()){//光标不在文本结尾
                        // Cutting the text at the cursor makes lastIndexOf find the "[" before the
                        // cursor, not one after it.
                        s = s.substring(0, index);
                    }
                    // Example: "hi[smile]" with the cursor at 9 gives lastIndex 2 and candidate
                    // "[smile]"; if it is a known emoji, positions 2–9 are removed, otherwise only
                    // the "]" is.
                    int lastIndex = s.lastIndexOf("[");
                    if(lastIndex != -1) {
                        String emoji = s.substring(lastIndex, index);
                        if (EmojiManager.getAllEmojis().contains(emoji)) {
                            editText.getEditableText().delete(lastIndex, index);
                        } else {
                            editText.getEditableText().delete(index-1, index);
                        }
                    }else {
                        editText.getEditableText().delete(index-1, index);
                    }
                } else {
                    editText.getEditableText().delete(index-1, index);
                }
            }
        }
    }


}

/*
 * Shows a scrollable list of question-and-answer pairs read from two string-array resources, and
 * opens it scrolled to one entry. onCreate picks that entry from the launching intent: an int
 * "code" extra is mapped through getPositionForCode, and a "directP" extra, when present, replaces
 * the result. It then sets up the title bar, fills items and attaches FaqListAdapter. The adapter
 * reads items and the inflater stored in onCreate, so both must be set before it is attached.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FaqActvivity extends BaseActivity {

    private LayoutInflater inflater;
    /**
     * Built by initData, which pairs question i with answer i, so the two arrays are read by the
     * same index.
     */
    private List<FaqItem> items;
    private ListView listView;
    /**
     * Index the list opens at; it is 2 when no code extra is given.
     */
    private int selectedPosition;

    static class FaqItem {
        String question;
        String answer;
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new FaqListAdapter());
        // Both calls use the same index: the list is placed at the entry, then scrolled so the
        // entry is in view.
        listView.setSelection(selectedPosition);
        listView.smoothScrollToPosition(selectedPosition);
    }

    private void initData() {
        items = new ArrayList<FaqItem>();
        String[] questions = getResources().getStringArray(com.mm.android.mobilecommon.R.array.question);
        String[] answers = getResources().getStringArray(com.mm.android.mobilecommon.R.array.answer);

        for (int i = 0 ; i < questions.length; i++) {
            FaqItem item = new FaqItem();
            item.question = questions[i];
            item.answer = answers[i];
            items.add(item);
        }
    }

    private void initTitle(){
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        ImageView right = (ImageView) findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
        TextView title_center = (TextView) findViewById(R.id.title_center);
        left.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_manage_back_btn);
        right.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_feedback);
        // The button gets an icon and a click handler but is left invisible, so the handler runs
        // only if the view is made visible.
        right.setVisibility(View.INVISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // A default language of "zh" selects the address ending in lang=cn; every other
                // language gets the one without that parameter.
                String lang = Locale.getDefault().getLanguage();
                if (lang.equals("zh")){
                    url = "https://mobile.feedback.example/feedback/feedback.jsp?lang=cn";
                } else {
                    url = "https://mobile.feedback.example/feedback/feedback.jsp";
                }
                Intent weburl = new Intent();
                weburl.putExtra("URL", url);
                // The title extra carries the string resource ID as an int, not the resolved text.
                weburl.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_feedback);
                weburl.setClass(FaqActvivity.this, CommonWebViewActivity.class);
                goToActivityForResult(weburl, 1);
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_center.setText(com.mm.android.mobilecommon.R.string.faq_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_faq);

        inflater = LayoutInflater.from(this);

        // -1 is the fallback when no code extra was sent.
        int code = getIntent().getIntExtra("code", -1);
        LogHelper.i("info", "code="+code, null);
        if (code != -1) {
            selectedPosition = getPositionForCode(code);
            LogHelper.i("info", "postion="+selectedPosition, null);
        } else {
            selectedPosition = 2;
        }

        // A directP extra overrides the mapped position: a code that maps to 3, sent with directP
        // 5, opens at 5.
        int directPosition = getIntent().getIntExtra("directP", -1);
        if(directPosition != -1){
            selectedPosition=directPosition;
        }

        initTitle();
        // initData must run before initListView, since the adapter counts and reads items.
        initData();
        initListView();
    }

    // Maps an SDK error code to the FAQ entry that explains it
    private int getPositionForCode(int code) {
        // Several codes can share an entry; for example -2147483544 gives 1, while any code not
        // listed falls to 2, the same entry used when no code is sent.
        switch (code) {
            case -2147483624:
            case -2147483569:
            case -2147483531:
            case -2147483136:
            case -2147483548:
            case -2147483547:
            case -2147483545:
                return 0;
            case -2147483544:
                return 1;
            case -2147483538:
                return 3;
            case -2147483542:
                return 4;
            case -2147483269:
            case -2147483543:
                return 12;
            case -2147483623:
                return 13;
            default:
                return 2;
        }
    }

    /**
     * Serves one row per element of items, using the element's index as its ID.
     */
    class FaqListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            return items.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            View view;
            // A new row is inflated only when no recycled view is offered; its ViewHolder2 is
            // stored as the tag, so reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder2();
                view = inflater.inflate(R.layout.preview_faqitem, null);
                holder.questionView = (TextView) view.findViewById(R.id.question);
                holder.answerView = (TextView) view.findViewById(R.id.answer);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }
            holder.questionView.setText(items.get(position).question);
            holder.answerView.setText(items.get(position).answer);
            return view;
        }
    }

    static class ViewHolder2 {
        TextView questionView;
        TextView answerView;
    }
}

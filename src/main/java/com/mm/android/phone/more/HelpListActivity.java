/*
 * Builds the help topic list and opens the chosen topic in a web view screen. loadHelpItems parses
 * a raw XML resource with SAX listeners and keeps items whose id appears in the supported set from
 * ActivityHelper. onCreate appends three fixed entries, drops the cloud-account topics when the
 * OEM module needs no cloud account, and binds the list to HelpItemAdapter. A tap joins a
 * language-specific asset folder with the item's HTML file name and passes that, along with the
 * title resource, to WebViewActivity. The title bar also has a back image and a feedback image
 * that opens a feedback page in CommonWebViewActivity.
 */
package com.mm.android.phone.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import helper.ActivityHelper;

public class HelpListActivity extends BaseActivity {
	private HelpItemAdapter helpAdapter;
	private List<HelpItem> helpItems;
	
	/**
	 * Base asset folders, one per language. onCreate replaces the English and Chinese ones before
	 * any tap can read them.
	 */
	private String helpUrlEn = "file:///android_asset/help/html-en/";
	private String helpUrlHu = "file:///android_asset/help/html-hu/";
	private String helpUrlJa = "file:///android_asset/help/html-ja/";
	private String helpUrlPl = "file:///android_asset/help/html-pl/";
	private String helpUrlEs = "file:///android_asset/help/html-sp/";
	private String helpUrlVi = "file:///android_asset/help/html-vi/";
	private String helpUrlZh = "file:///android_asset/help/html-zh/";
	
	private List<HelpItem> loadHelpItems() {
		final List<HelpItem> items = new ArrayList<HelpItem>();
		// One mutable item is shared by all the listeners. The child element listeners fill its
		// fields, and each item's end listener stores a copy, so the next item can overwrite the
		// fields without changing entries already stored.
		final HelpItem item = new HelpItem();

		final String[] validIds = ActivityHelper.getSupportedHelpIds(this);

		RootElement root = new RootElement("items");
		Element itemElement = root.getChild("item");
		itemElement.setEndElementListener(new EndElementListener() {
			public void end() {
				// If the supported id list is null, no filtering takes place and every parsed item
				// is kept.
				if (validIds != null) {
					boolean find = false;

					// Ids -1 to -4 always pass the filter. Any other id must equal an entry of
					// validIds exactly; for example "5" is kept only if "5" is listed.
					if (item.id.equals("-1") || item.id.equals("-2") || item.id.equals("-3") || item.id.equals("-4")) {
						find = true;
					} else {

						for (int i = 0; i < validIds.length; ++i) {
							if (validIds[i].equals(item.id)) {
								find = true;
								break;
							}
						}
					}

					if (!find) {
						return;
					}
				}

				items.add(item.copy());
			}
		});

		Element titleElement = itemElement.getChild("title");
		titleElement.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// The element text is resolved at runtime as a full resource name. getIdentifier
				// returns 0 when no resource matches, and that 0 is what gets stored.
				int resId = getResources().getIdentifier(body, null, getPackageName());
				item.titleResId = resId;
			}
		});

		Element idElement = itemElement.getChild("id");
		idElement.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				item.id = body;
			}
		});

		Element htmlFileElement = itemElement.getChild("htmlFile");
		htmlFileElement.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				item.htmlFile = body;
			}
		});

		// Any parse or resource failure is rethrown unchecked, which aborts onCreate because this
		// method is called from there.
		try (InputStream stream = getResources().openRawResource(R.raw.help_listitems)) {
			Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}

		return items;
	}

	private void openHelpPage(String htmlFile, int titleResId, Class<?> cls) {
		Intent intent = new Intent();
		intent.putExtra("URL", htmlFile);
		intent.putExtra("title_center", titleResId);
		intent.setClass(this, cls);
		// Uses request code 1. No result handling for it appears in this class.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.listtree_fragment);
		// These assignments override the field defaults for English and Chinese, so those two
		// languages read help pages from a different asset folder than the other five.
		helpUrlEn = "file:///android_asset/help_easyview/html-en/";
		helpUrlZh = "file:///android_asset/help_easyview/html-zh/";
		
		//获取布局
		final View fragmentRoot = ActivityHelper.getRootView(this);
		
		//设置标题
        TextView centerTextView = (TextView) fragmentRoot.findViewById(R.id.title_center);
		centerTextView.setText(com.mm.android.mobilecommon.R.string.fun_help);
		
		//后退按钮
        ImageView mBtnLeft = (ImageView) fragmentRoot.findViewById(R.id.title_left_image);
        mBtnLeft.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            	overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        //反馈按钮
        mBtnLeft = (ImageView) findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
        mBtnLeft.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_feedback);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String url = "https://mobile.cloud.example/feedback/feedback.jsp";
                Locale defaultLocale = Locale.getDefault();
                String language = defaultLocale.getLanguage();
                // Only a Chinese locale gets the language query parameter. Every other locale
                // loads the default feedback page.
                if (language.equals("zh")) {
                    url = "https://mobile.cloud.example/feedback/feedback.jsp?lang=cn";
                }
                Intent intent = new Intent();
                intent.putExtra("URL", url);
                intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_feedback);
                intent.setClass(HelpListActivity.this, CommonWebViewActivity.class);
                startActivityForResult(intent, 1);
            }
        });

		ListView mListView = (ListView) fragmentRoot.findViewById(R.id.list);
		//设置列表背景色
		mListView.setBackgroundResource(R.color.color_common_all_page_bg);
		// The three fixed entries go after the parsed items, in the order alarm box, door, FAQ.
		// Their list positions therefore depend on how many parsed items survived the filter.
		helpItems = loadHelpItems();
		HelpItem faqItem = new HelpItem();
		faqItem.id = "8";
		faqItem.titleResId = com.mm.android.mobilecommon.R.string.mian_menu_door;
		faqItem.htmlFile = "help_Door.html";
		
		HelpItem faqItemAlarm = new HelpItem();
		faqItemAlarm.id = "9";
		faqItemAlarm.titleResId = com.mm.android.mobilecommon.R.string.fun_alarm_box;
		faqItemAlarm.htmlFile = "help_Alarm.html";
		
		HelpItem faqItem2 = new HelpItem();
		faqItem2.id = "10";
		faqItem2.titleResId = com.mm.android.mobilecommon.R.string.faq_text;
		faqItem2.htmlFile = "help_FAQ.html";
		helpItems.add(faqItemAlarm);
		helpItems.add(faqItem);
		helpItems.add(faqItem2);

		// With no cloud account, the -2, -3 and -4 topics are removed while -1 stays. Matches are
		// collected first and removed after the loop, so the list is not changed while it is being
		// iterated.
		if ( !OEMMoudle.instance().isNeedCloudAccount()) {
			List<HelpItem> removeItems = new ArrayList<HelpItem>();
			for ( HelpItem item : helpItems ) {
				if ( item.id.equals("-2") || item.id.equals("-3") || item.id.equals("-4") ) {
					removeItems.add(item);
				}
			}
			helpItems.removeAll(removeItems);
		}
		helpAdapter = new HelpItemAdapter(HelpListActivity.this, R.layout.device_item, helpItems);
		mListView.setAdapter(helpAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                // In this mode the entries at positions 2 and 9, counted from 0 after the removal
                // in onCreate, get other HTML file names. The change is written into the item
                // itself, so it persists for later taps.
                if ( !OEMMoudle.instance().isNeedCloudAccount() ) {
                    if ( arg2 == 2 )  {
                        helpItems.get(arg2).htmlFile = "help_Device_us.html";
                    } else if ( arg2  == 9){
                        helpItems.get(arg2).htmlFile = "help_FAQ_us.html";
                    }
                }
                
                int titleResId = helpItems.get(arg2).titleResId;
                
                Locale defaultLocale = Locale.getDefault();
                String language = defaultLocale.getLanguage();
                // The match uses the locale's two-letter language code. For example, a Japanese
                // locale gives the ja folder plus the item's file name, and any language not
                // listed falls back to English.
                String helpUrl = helpUrlEn ;
                LogHelper.i("info", "country="+language, null);
                if(language.equals("zh")){
					helpUrl = helpUrlZh; 
				}else if (language.equals("es")) {
					helpUrl = helpUrlEs;; 
				}else if (language.equals("pl")) {
					helpUrl = helpUrlPl; 
				}else if (language.equals("vi")) {
					helpUrl = helpUrlVi; 
				}else if (language.equals("hu")) {
					helpUrl = helpUrlHu;
				}else if (language.equals("ja")) {
					helpUrl = helpUrlJa;
				}else {
					helpUrl = helpUrlEn; 
				}
               
                String htmlFile = helpUrl + helpItems.get(arg2).htmlFile;
                openHelpPage(htmlFile, titleResId, WebViewActivity.class);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen with the reverse slide animation and reports the key as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
        	overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One help topic: its id as given in the XML or the fixed entries, the string resource id of
	 * its title, and its HTML file name relative to the language folder.
	 */
	class HelpItem {
		public String id;
		public int titleResId;
		public String htmlFile;
		
		/**
		 * A field-by-field copy, so that the parser's single reusable item can be refilled for the
		 * next element.
		 */
		public HelpItem copy() {
			HelpItem ret = new HelpItem();
			ret.id = this.id;
			ret.titleResId = this.titleResId;
			ret.htmlFile = this.htmlFile;
			return ret;
		}
	}

	private class HelpItemAdapter extends ArrayAdapter<Object> {
		private LayoutInflater inflater;
		private int layoutResourceId;

		public HelpItemAdapter(Context context, int layoutResourceId,
                               List objects) {
			super(context, layoutResourceId, objects);

			inflater = LayoutInflater.from(context);
			this.layoutResourceId = layoutResourceId;
		}
        
        @Override
        public int getCount() {
            // Counts the activity's helpItems list, which is the same list handed to the
            // constructor.
            return helpItems.size();
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            View v = null;
            // Rows are recycled. A row is inflated and its views cached in a holder only when
            // convertView is null; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder2();

                v = inflater.inflate(layoutResourceId, null);

                holder.titleView = (TextView) v
                        .findViewById(R.id.device_item_id);
                holder.descView = (TextView) v
                        .findViewById(R.id.device_item_desc);
                holder.iconView = (ImageView) v
                        .findViewById(R.id.device_icon);
                holder.arrowView = (ImageView) v.findViewById(R.id.device_arrow);
                holder.dividerView=v.findViewById(com.mm.android.mobilecommon.R.id.line);
                
                v.setBackgroundResource(R.color.color_common_all_page_bg);
                holder.descView.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder2) convertView.getTag();
            }


            // The divider is hidden on the last row only and set visible on every other row,
            // because a recycled row may arrive with it hidden.
            if (position == getCount()-1) {
                holder.dividerView.setVisibility(View.GONE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }



            // The first text view shows the item's id and the second shows the text of its title
            // resource.
            String titleTxt = helpItems.get(position).id;
            int resID=helpItems.get(position).titleResId;
            String descTxt =getString(resID);

            holder.titleView.setText(titleTxt);
            holder.descView.setText(descTxt);
            holder.iconView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
            return v;
        }
		class ViewHolder2 {
            TextView titleView;
            TextView descView;
            ImageView iconView;
            ImageView arrowView;
            View dividerView;
        }

	}
}

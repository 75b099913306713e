/*
 * Makes images in HTML rendered by Html.fromHtml clickable. When an img tag is handled, the image
 * span at the end of the output gets a click span over the same character, and a click opens the
 * photo viewer activity with that one URL. Sources starting with a slash are resolved against the
 * platform base URL.
 */
package com.talsavo.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.talsavo.base.activity.PhotoSetViewActivity;
import com.talsavo.common.PlatformInfo;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class HtmlImageHandler implements Html.TagHandler {

	private Context context;
	public HtmlImageHandler(Context context) {
		this.context = context;
	}
	
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {

		if ("img".equalsIgnoreCase(tag)) {  
			int len = output.length();  
			// Only the last character is checked, which is where the image's ImageSpan sits if the
			// image was just emitted; when no span is there, nothing is added.
			ImageSpan[] images = output.getSpans(len-1, len, ImageSpan.class);  
			if(images.length > 0){  
				String imgURL = images[0].getSource();  
				if (imgURL.startsWith("/")) {
					imgURL = PlatformInfo.getPlatformBaseUrl() + imgURL;
				}
				output.setSpan(new HtmlImageSpan(imgURL), len-1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}  
		}
	}
	
	// 可以响应click的imageSpan
	private class HtmlImageSpan extends ClickableSpan{
		
		private String url;
		public HtmlImageSpan(String url) {
			this.url = url;
		}
		
		@Override
		public void onClick(View widget) {
			// The click starts the viewer from the context given to the handler, with a
			// one-element URL list.
			Intent intent = new Intent(context, PhotoSetViewActivity.class);
			ArrayList<String> imageUrlList = new ArrayList<String>();
			imageUrlList.add(url);
			intent.putExtra("photo_url_list", imageUrlList);
			intent.putExtra("hide_page", true);
			context.startActivity(intent);
		}
	}
}

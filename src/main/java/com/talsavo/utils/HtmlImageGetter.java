/*
 * Supplies images for Html.fromHtml into a TextView. Each image gets a placeholder drawable at
 * once, and a background task then loads the bitmap, hands it to the placeholder and re-sets the
 * view's text. A global-layout listener fires a property change on every layout of the TextView,
 * and every placeholder listens for it to refit itself to the current width. Sources starting with
 * a slash are prefixed with the platform base URL.
 */
package com.talsavo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talsavo.base.BaseApp;
import com.talsavo.common.PlatformInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class HtmlImageGetter implements Html.ImageGetter {

	private TextView textView;

	private PropertyChangeSupport changeSupport;

	public HtmlImageGetter(TextView textView) {
		this.textView = textView;
		this.changeSupport = new PropertyChangeSupport(this.textView);
		this.textView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						changeSupport.firePropertyChange("layoutChange", null,
								HtmlImageGetter.this.textView.getWidth());
					}
				});
	}

	@Override
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable();
		String url = source.startsWith("/")?PlatformInfo.getPlatformBaseUrl() + source :source;
		new HtmlImageLoader(urlDrawable, url).execute();
		return urlDrawable;
	}

	class URLDrawable extends BitmapDrawable {

		public URLDrawable() {
			changeSupport.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					setDrawableBounds();
				}
			});
		}

		private Drawable drawable;

		private Rect originBounds;

		/**
		 * Images wider than the view are scaled to its width, keeping the aspect ratio; narrower
		 * ones keep their size and are centered. For example, 800x600 in a 400-wide view becomes
		 * 400x300, and 200x100 spans 100 to 300.
		 */
		private void setDrawableBounds() {
			if (originBounds != null) {
				Rect bounds = originBounds;
				int resizeW = textView.getWidth();
				// Before the first layout the width is zero, so the original bounds are used as
				// they are.
				if (resizeW > 0) {
					int rectW = bounds.width();
					int rectH = bounds.height();
					if (rectW > resizeW) {
						int bitmapW = resizeW;
						int bitmapH = resizeW * rectH / rectW;
						bounds = new Rect(0, 0, bitmapW, bitmapH);
					} else {
						bounds = new Rect((resizeW - rectW)/2, 0, (resizeW + rectW)/2, rectH);
					}
				}
				drawable.setBounds(bounds);
				setBounds(bounds);
			}
		}

		private void setDrawable(Drawable draw) {
			drawable = draw;
			if (drawable != null) {
				originBounds = drawable.copyBounds();
			}
			setDrawableBounds();
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}

	class HtmlImageLoader extends AsyncTask<Object, Object, Drawable> {

		private URLDrawable urlDrawable;

		private String url;

		public HtmlImageLoader(URLDrawable drawable, String u) {
			this.urlDrawable = drawable;
			this.url = u;
		}

		@Override
		protected Drawable doInBackground(Object... params) {
			Bitmap bitmap = BaseApp.loadImageSync(this.url);
			// A drawable is returned even when the bitmap is null; it then keeps empty bounds, so
			// the placeholder takes no space.
			Drawable drawable = new BitmapDrawable(null, bitmap);
			if (bitmap != null) {
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Setting the same text again makes the TextView measure the spans anew, now that the
			// placeholder has real bounds.
			this.urlDrawable.setDrawable(result);
			HtmlImageGetter.this.textView
					.setText(HtmlImageGetter.this.textView.getText());
		}
	}
}

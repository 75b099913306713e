// Stand-in for the PDF viewer's PDFView: renders nothing. fromFile(file).defaultPage(n)
// .onPageChange(listener).load() counts the file's pages (its "/Type /Page" objects, not
// "/Pages") and reports page n of that count; jumpTo(page) reports the new page.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private OnPageChangeListener onPageChangeListener;
	private int currentPage;
	private int pageCount;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public void jumpTo(int page) {
		// Keeps page as given, unlike the library, which limits a jump to the document's pages.
		currentPage = page;
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageChanged(currentPage, pageCount);
		}
	}

	private static int countPages(File file) {
		StringBuilder text = new StringBuilder();
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					text.append(new String(buffer, 0, len, "ISO-8859-1"));
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return 0;
		}
		int count = 0;
		Matcher matcher = PAGE_OBJECT.matcher(text);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	public class Configurator {

		private final File file;
		private int defaultPage = 1;
		private OnPageChangeListener listener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			this.listener = listener;
			return this;
		}

		public void load() {
			onPageChangeListener = listener;
			// The pages are counted on the calling thread, where the library decodes the document
			// in a background task.
			pageCount = countPages(file);
			jumpTo(defaultPage);
		}
	}
}

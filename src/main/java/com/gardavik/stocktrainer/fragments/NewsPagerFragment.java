/*
 * Shows one news article in a WebView. newInstance stores a NewsItemModel in the arguments under
 * NEWS_KEY, and onCreateView reads it back and loads its URL. A progress wheel is visible until
 * the page finishes, and onDestroyView then drops the wheel and model references.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.NewsItemModel;
import com.pnikosis.materialishprogress.ProgressWheel;

public class NewsPagerFragment extends Fragment {

	public static final String NEWS_KEY = "news";
	public NewsItemModel newsModel;
	public ProgressWheel progressWheel;

	public static NewsPagerFragment newInstance(NewsItemModel item) {
		NewsPagerFragment fragment = new NewsPagerFragment();

		Bundle args = new Bundle();
		// Passing the model as a Parcelable argument lets the system restore it when it recreates
		// the fragment.
		args.putParcelable(NEWS_KEY, item);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		newsModel = getArguments().getParcelable(NEWS_KEY);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.news_fragment,
				container, false);

		WebView webView = (WebView) view.findViewById(R.id.web_view);
		progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

		// The wheel takes the theme's accent color only when a theme is set; otherwise the
		// layout's color stays.
		if (StockTrainerApplication.theme != null) {
			progressWheel.setBarColor(getActivity().getResources().getColor(
					StockTrainerApplication.theme.accentColor));
		}

		// Read again here because onDestroyView clears newsModel, and the view can be rebuilt
		// without a new onCreate.
		newsModel = getArguments().getParcelable(NEWS_KEY);
		webView.loadUrl(newsModel.getUrl());
		progressWheel.setVisibility(View.VISIBLE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The null check covers a page that finishes after onDestroyView has cleared the
				// wheel.
				if (progressWheel != null)
					progressWheel.setVisibility(View.GONE);
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		progressWheel = null;
		newsModel = null;
	}
}

/*
 * Supplies one row per expression entity to an Android list, showing each entity's bottom image in
 * a recycled ImageView held by a ViewHolder stored as the row's tag. The image comes from a file
 * path when one is set, otherwise from an asset stream. Clicks on the image are forwarded, with
 * the entity's bottom image id, to the ExpressionView given at construction and then reported to
 * the analytics tracker. The whole list can be swapped through notifyDataSetChanged(List).
 */
package com.evrirex.parentsmeeting.widget.expressionView.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.airbnb.lottie.AssertUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表图片显示 Adapter
 */
public class ExpressionListAdapter extends BaseAdapter {
	private Context mContext;
	protected LayoutInflater mInflater;
	protected List<ExpressionAllInfoEntity> datas = new ArrayList<ExpressionAllInfoEntity>();
	ViewHolder holder;
	private ExpressionView mExpressionView;

	public ExpressionListAdapter(Context context,
	                             List<ExpressionAllInfoEntity> data, ExpressionView expressionView) {
		super();
		this.mContext = context;
		// The caller's list replaces the initial empty list, so a null argument makes getCount
		// throw.
		this.datas = data;
		mInflater = LayoutInflater.from(mContext);
		this.mExpressionView = expressionView;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ExpressionAllInfoEntity getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final ExpressionAllInfoEntity vInfoEntity = datas.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_expression_list_view,
					parent, false);
			holder = new ViewHolder();
			holder.mBottomImage = (ImageView) convertView.findViewById(R.id.iv_expression_gif_image);
			// The layout's own background is saved before any override, so a recycled row can get
			// it back.
			holder.mDefaultBackground = convertView.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row is painted white; every other row restores the saved background,
		// otherwise a view recycled from row 0 would stay white.
		if (position == 0) {
			convertView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		} else {
			convertView.setBackgroundDrawable(holder.mDefaultBackground);
		}
		// 赋值显示
		if (vInfoEntity.getBottomImageSDCardUrl() != null) {
			holder.mBottomImage.setImageBitmap(BitmapFactory.decodeFile(vInfoEntity.getBottomImageSDCardUrl()));
		} else if (vInfoEntity.getBottomImageAssetUrl() != null) {
			InputStream vInput = null;
			try {
				// The stream is closed in the finally block whether decoding succeeds or not; an
				// IOException is only printed and the image view keeps what it showed before.
				vInput = AssertUtil.open(vInfoEntity.getBottomImageAssetUrl());
				holder.mBottomImage.setImageBitmap(BitmapFactory.decodeStream(vInput));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (vInput != null) {
					try {
						vInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		int vBottomId = vInfoEntity.getBottomImageId();

		final ImageView finalConvertView = holder.mBottomImage;
		// The listener is set again on every bind so a recycled view reports the current row's id
		// rather than the id of the row it last showed.
		OnClickListener(finalConvertView, vBottomId);
		return convertView;
	}

	/**
	 * 点击事件监听
	 */
	protected void OnClickListener(final ImageView mBottomImage, final int bottomId) {
		mBottomImage.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				mExpressionView.bootomImageClick(mBottomImage, bottomId);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
	}

	public void notifyDataSetChanged(List<ExpressionAllInfoEntity> datass) {
		this.datas = datass;
		// The reference is swapped before notifying, so the list re-reads getCount and getView
		// from the new data.
		super.notifyDataSetChanged();
	}

	public static class ViewHolder {
		public ImageView mBottomImage;
		public Drawable mDefaultBackground;

	}

}

/*
 * Binds a teacher card in the search results. initViews looks up the avatar, name, subject and
 * description views from the row root, and updateViews fills them from a teacher entity. Subject
 * names are drawn as one colored label image embedded in the subject text. The avatar falls back
 * to a default head image while it loads or when loading fails.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchTeacherEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class SearchResultTeacherItem implements AdapterItemInterface<SearchTeacherEntity> {

    private ImageView ivTeacherHead;
    private TextView tvTeacherName;
    private TextView tvTeacherDesc;
    private TextView tvTeacherSubject;
    /**
     * Holds the entity passed to the most recent updateViews call.
     */
    private SearchTeacherEntity searchTeacherEntity;

    private View vRoot;

    private Context context;

    public SearchResultTeacherItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_course_search_teacher_card;
    }

    @Override
    public void initViews(View rootView) {
        vRoot = rootView;
        ivTeacherHead = rootView.findViewById(R.id.iv_course_teacher_card_head);
        tvTeacherName = rootView.findViewById(R.id.tv_course_teacher_card_name);
        tvTeacherSubject = rootView.findViewById(R.id.tv_course_teacher_card_subject);
        tvTeacherDesc = rootView.findViewById(R.id.tv_course_teacher_card_desc);
    }

    /**
     * No listeners are attached here, so the card has no click handling of its own.
     */
    @Override
    public void bindListener() {
        
    }

    @Override
    public void updateViews(SearchTeacherEntity item, int position, Object object) {
        searchTeacherEntity = item;
        tvTeacherName.setText(searchTeacherEntity.getTeacherName());
        // A null or empty description becomes an empty string, so the view is cleared instead of
        // keeping a recycled row's text.
        String courseCountDesc = "";
        if (!TextUtils.isEmpty(searchTeacherEntity.getCourseCountDesc())) {
            courseCountDesc = searchTeacherEntity.getCourseCountDesc();
        }
        tvTeacherDesc.setText(courseCountDesc);

        // With no subject names the subject view is hidden. A later non-empty bind makes it
        // visible again, which matters when rows are recycled.
        if (!TextUtils.isEmpty(item.getSubjectNames())) {
            item.getSubjectNames().split(",");
            // The whole subject string, commas included, becomes one label with corners rounded by
            // 2dp and a width measured from the text plus 2dp.
            XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
            drawProperty.setLabelBackgroundColor(getColor(R.color.COLOR_5E617C));
            drawProperty.setLabelTextColor(getColor(R.color.COLOR_FFFFFF));
            drawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(2));
            drawProperty.setLabelAutoMeasureWidth(true);
            drawProperty.setLabelText(item.getSubjectNames());
            drawProperty.setLabelMeasureExtraWidth(XesDensityUtils.dp2px(2));
            Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);
            VericalImageSpan verticalImageSpan = new VericalImageSpan(drawable);
            // The image span replaces the first two characters, so only the label and the trailing
            // space are shown.
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(verticalImageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTeacherSubject.setText(spannableString);
            tvTeacherSubject.setVisibility(View.VISIBLE);
        } else {
            tvTeacherSubject.setVisibility(View.GONE);
        }
        // The same default image serves as placeholder and error image, so the avatar view shows a
        // head while loading and after a failed load.
        ImageLoader.with(context)
                .load(searchTeacherEntity.getAvatar())
                .placeHolder(R.drawable.bg_main_default_head_image)
                .error(R.drawable.bg_main_default_head_image)
                .into(ivTeacherHead);
    }

    /**
     * Resolves a color resource through the stored context's resources.
     */
    public int getColor(int id) {
        return context.getResources().getColor(id);
    }
}

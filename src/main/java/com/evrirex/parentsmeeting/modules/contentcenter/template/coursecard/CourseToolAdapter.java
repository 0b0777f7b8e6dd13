/*
 * Binds a list of course items into one card-layout RecyclerView whose shape depends on the
 * template id fixed at construction. That id selects the row layout and steers several binding
 * branches: the background image source, the card resize, the divider, the play icon and how
 * clicks are reported. setPayload supplies the rows, and setCourseCardEntity supplies card-level
 * click data that only template 203 reads, so it must be set before a 203 row can be clicked. Each
 * bind fills the text views, picks one of four price styles, loads images, toggles the teacher
 * views and installs a click listener that follows the row's jump info and then reports the click.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BitmapFillet;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.util.List;

public class CourseToolAdapter extends RecyclerView.Adapter<ToolViewHolder> {
    private final Context context;
    /**
     * Null until setPayload is called; getItemCount reports zero in that state.
     */
    private List<CourseCardEntity.ItemListBean> payload;
    /**
     * Compared against 203, 204, 205, 206 and 213 throughout; any other value falls back to the
     * default layout and the shared branches.
     */
    private int templateId;
    private int itemWidth;
    /**
     * Read only by template 203 click handling, which reports the card's click id rather than the
     * row's.
     */
    private CourseCardEntity courseCardEntity;

    public CourseToolAdapter(Context context, int templateId) {
        this.context = context;
        this.templateId = templateId;
    }

    /**
     * Replaces the whole list and triggers a full rebind, with no item-level diffing.
     */
    public void setPayload(List<CourseCardEntity.ItemListBean> payload) {
        this.payload = payload;
        notifyDataSetChanged();
    }

    public void setCourseCardEntity(CourseCardEntity courseCardEntity) {
        this.courseCardEntity = courseCardEntity;
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        int resId;
        resId = R.layout.content_template_course_card_single;
        if (templateId == 204) {
            resId = R.layout.content_template_course_card_double;
        } else if (templateId == 205) {
            resId = R.layout.content_template_course_card_three;
        } else if (templateId == 206) {
            resId = R.layout.content_template_course_card_free;
        } else if (templateId == 213) {
            resId = R.layout.content_template_course_card_single2;
        }
        return new ToolViewHolder(LayoutInflater.from(context).inflate(resId, parent, false));
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int i) {
        CourseCardEntity.ItemListBean itemListBean = payload.get(i);
        // A null entry leaves the recycled holder showing whatever it last displayed.
        if (itemListBean != null) {
            CourseCardEntity.ItemMsgBean itemMsg = itemListBean.getItemMsg();
            setTextMsg(itemMsg.getTitle(), holder.tvTitle);
            setTextMsg(itemMsg.getDescription(), holder.tvDescription);
            setTextMsg(itemMsg.getName(), holder.tvName);
            // The price bean is changed in place. addCurrencySymbol leaves text that already
            // starts with either yen sign untouched, so rebinding the same item does not stack
            // prefixes.
            if (itemMsg.getPrice() != null) {
                String priceString = itemMsg.getPrice().getText();
                itemMsg.getPrice().setText(addCurrencySymbol(priceString));
            }
            setPrice(holder.tvPrice, itemMsg);
            // With template 205 and more than three rows, the icon and the row root are resized to
            // a fixed width derived from the screen, so the cards do not share the available
            // width.
            if (templateId == 205 && payload.size() > 3) {
                setLayoutParams(holder.ivCourseIcon);
                holder.clToolsLayout.setLayoutParams(getLayoutParams());
            }
            // Template 203 fetches the cover as a bitmap, blurs it with radius 5 and uses it as
            // the background. Every other template loads bgImage straight into the background
            // view.
            if (templateId == 203) {
                String coverUrl = itemMsg.getImage();
                ImageLoader.with(context)
                        .load(coverUrl)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .rectRoundCorner(4)
                        .asBitmap(new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                Bitmap origin = BitmapFillet.drawableToBitmap(drawable);
                                Bitmap blur = FastBlur.fastBlur(origin, 5);
                                holder.ivBackground.setImageBitmap(blur);
                            }

                            @Override
                            public void onFail() {
                            }
                        });
            } else {
                String backgroundUrl = itemMsg.getBgImage();
                ImageLoader.with(context)
                        .load(backgroundUrl != null ? backgroundUrl : "")
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(holder.ivBackground);
            }
            if (templateId == 213) {
                // The divider is hidden only on the last row. It is set visible again in the other
                // branch because a recycled holder may still have it hidden.
                if (i >= payload.size() - 1) {
                    holder.itemView.findViewById(R.id.view_line_divider).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.view_line_divider).setVisibility(View.VISIBLE);
                }
            }
            // Unlike the background, the cover always loads into the icon. Template 206 requests
            // all four corners rounded explicitly; the others use the loader's default corner
            // type.
            String coverUrl = itemMsg.getImage();
            if (templateId == 206) {
                ImageLoader.with(context)
                        .load(coverUrl != null ? coverUrl : "")
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .rectRoundCorner(8, RoundedCornersTransformation.CornerType.ALL)
                        .into(holder.ivCourseIcon);
            } else {
                ImageLoader.with(context)
                        .load(coverUrl != null ? coverUrl : "")
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .rectRoundCorner(8)
                        .into(holder.ivCourseIcon);
            }
            if (itemMsg.getTeacher() != null) {
                CourseCardEntity.TeacherBean teacherBean = itemMsg.getTeacher();
                // Null checks are needed because not every inflated layout contains the teacher
                // views.
                if (holder.tvTeacher != null) {
                    if (TextUtils.isEmpty(teacherBean.getName())) {
                        holder.tvTeacher.setVisibility(View.GONE);
                    } else {
                        holder.tvTeacher.setVisibility(View.VISIBLE);
                        holder.tvTeacher.setText(teacherBean.getName());
                        // A color is applied only if it starts with "#". Color.parseColor throws
                        // IllegalArgumentException on a malformed value; catching it keeps the
                        // bind going, and the text keeps its current color.
                        if (!TextUtils.isEmpty(teacherBean.getTextColor()) && teacherBean.getTextColor().startsWith("#")) {
                            try {
                                int color = Color.parseColor(teacherBean.getTextColor());
                                holder.tvTeacher.setTextColor(color);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (holder.ivTeacherIcon != null) {
                    // The avatar is shown whenever a teacher object exists, even when the name is
                    // empty and the name view was hidden.
                    holder.ivTeacherIcon.setVisibility(View.VISIBLE);
                    String headImg = teacherBean.getHeadImg();
                    ImageLoader.with(context)
                            .load(headImg != null ? headImg : "")
                            .into(holder.ivTeacherIcon);
                }
            } else {
                if (holder.tvTeacher != null) {
                    holder.tvTeacher.setVisibility(View.GONE);
                }
                if (holder.ivTeacherIcon != null) {
                    holder.ivTeacherIcon.setVisibility(View.GONE);
                }
            }
            if (templateId == 206) {
                if (holder.ivPlayIcon != null) {
                    // The play icon is touched only for template 206, where visibility follows the
                    // item's includeVideo flag.
                    holder.ivPlayIcon.setVisibility(itemMsg.isIncludeVideo() ? View.VISIBLE : View.GONE);
                }
            }
            // The listener is built with the app's click delay. The item view's context is cast to
            // Activity, so this adapter must sit in a view tree whose context is an Activity.
            holder.clToolsLayout.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    TemplateUtil.jumpScheme((Activity) holder.itemView.getContext(), itemListBean.getJumpMsg());
                    if (templateId == 203) {
                        // Template 203 reports the card-level click id and parameters. The other
                        // listed templates report per-row ones, and any remaining id only jumps.
                        // Parameters are serialized to JSON before reporting.
                        if (courseCardEntity.getClickId() != null) {
                            XrsBury.clickBury4id(courseCardEntity.getClickId(), GSONUtil.GsonString(courseCardEntity.getClickParameter()));
                        }
                    } else {
                        if (templateId == 204 || templateId == 205 || templateId == 206 || templateId == 213) {
                            if (itemListBean.getClickId() != null) {
                                XrsBury.clickBury4id(itemListBean.getClickId(), GSONUtil.GsonString(itemListBean.getClickParameter()));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Empty or null text is returned unchanged. Otherwise a half-width yen sign is prepended
     * unless a half-width or full-width one is already first, e.g. "99" becomes "¥99" while "￥99"
     * stays as is.
     */
    private String addCurrencySymbol(String priceString) {
        if (!TextUtils.isEmpty(priceString)) {
            if (!priceString.startsWith("¥") && !priceString.startsWith("￥")) {
                return "¥" + priceString;
            }
        }
        return priceString;
    }

    /**
     * Hides the view when the bean or its text is empty, and shows it again otherwise so that
     * recycled rows recover. A null view is skipped for layouts that lack the field.
     */
    private void setTextMsg(TextBean textBean, TextView textView) {
        if (textView == null) {
            return;
        }
        if (textBean == null || TextUtils.isEmpty(textBean.getText())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            TemplateUtil.setTextInfo(textView, textBean);
        }
    }

    private void setPrice(TextView textView, @Nullable CourseCardEntity.ItemMsgBean itemMsg) {
        if (textView == null) {
            return;
        }
        // Reached only after the bind step has prefixed the currency sign, so every style below
        // can assume the price starts with a yen sign.
        if (itemMsg == null || itemMsg.getPrice() == null || TextUtils.isEmpty(itemMsg.getPrice().getText())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            TextBean originalPriceText = itemMsg.getOriginalPrice();
            TextBean priceBean = itemMsg.getPrice();
            TextBean tagBean = itemMsg.getLeftMark();
            // Margin adjustment is skipped only for template 205.
            boolean haveSetMargin = (templateId == 205) ? false : true;
            // Precedence: a non-empty original price wins and gives the discount style. Otherwise
            // the left-mark text is checked for the group-buy marker, then for the presale marker,
            // and anything else falls to the normal style.
            if (originalPriceText != null && !TextUtils.isEmpty(originalPriceText.getText())) {
                setDiscountPrice(textView, priceBean.getText(), originalPriceText.getText(), haveSetMargin);
            } else if (tagBean != null && !TextUtils.isEmpty(tagBean.getText()) && tagBean.getText().contains("拼团")) {
                setGroupBuyPrice(textView, priceBean.getText(), haveSetMargin);
            } else if (tagBean != null && !TextUtils.isEmpty(tagBean.getText()) && tagBean.getText().contains("预售")) {
                setAdvancePrice(textView, priceBean.getText(), haveSetMargin);
            } else {
                setNormalPrice(textView, priceBean.getText(), haveSetMargin);
            }
        }
    }

    private void setGroupBuyPrice(TextView textView, String priceString, boolean haveSetMargin) {
        textView.setBackgroundResource(R.drawable.icon_centercontent_price_tag_groupbuy);
        textView.setTextColor(textView.getResources().getColor(R.color.COLOR_BE8243));
        // Tagged prices set the raw text with no spans, so the currency sign keeps full size
        // against the tag background.
        textView.setText(priceString);

        if (haveSetMargin) {
            setPriceWithTagMargin(textView);
        }
    }

    private void setAdvancePrice(TextView textView, String priceString, boolean haveSetMargin) {
        textView.setBackgroundResource(R.drawable.icon_centercontent_price_tag_advance);
        textView.setTextColor(textView.getResources().getColor(R.color.COLOR_FE9B43));
        textView.setText(priceString);
        if (haveSetMargin) {
            setPriceWithTagMargin(textView);
        }
    }

    private void setNormalPrice(TextView textView, String priceString, boolean haveSetMargin) {
        // Clearing the background removes a tag drawable left over from a recycled group-buy or
        // presale row.
        textView.setBackgroundResource(0);
        textView.setTextColor(textView.getResources().getColor(R.color.COLOR_E02727));
        if (haveSetMargin) {
            setPriceNormalMargin(textView);
        }
        // Empty text leaves the previous text in place; setPrice never passes empty text here.
        if (!TextUtils.isEmpty(priceString)) {
            SpannableString spannableString = new SpannableString(priceString);
            // Shrinks only the first character, the currency sign added earlier, to 70% size; e.g.
            // in "¥99" the "¥" is drawn at 0.7 of the text size.
            spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    private void setDiscountPrice(TextView textView, String priceString, String originalPriceString, boolean haveSetMargin) {
        textView.setBackgroundResource(0);
        textView.setTextColor(textView.getResources().getColor(R.color.COLOR_E02727));
        SpannableStringBuilder mbuilder = new SpannableStringBuilder();
        // Builds, for example, "¥80 ¥120", where the trailing space separates the current price
        // from the original price that follows.
        mbuilder.append(priceString + " ");
        // The original price comes straight from the bean without the bind-time prefix, so it is
        // prefixed here.
        originalPriceString = addCurrencySymbol(originalPriceString);
        SpannableString spannableString = new SpannableString(originalPriceString);
        int length = originalPriceString.length();
        spannableString.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.COLOR_999999)),
                0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 12 is read as dp because the second argument is true, so the struck-through original
        // price stays a fixed size whatever the view's text size.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mbuilder.append(spannableString);
        textView.setText(mbuilder);
        if (haveSetMargin) {
            setPriceNormalMargin(textView);
        }
    }

    private void setPriceNormalMargin(TextView textView) {
    }

    private void setPriceWithTagMargin(TextView textView) {
        // Tagged prices use a spacing value of 12, which is passed to setPriceMargin.
        setPriceMargin(textView, 12);
    }

    private void setPriceMargin(TextView textView, int space) {
    }

    @Override
    public int getItemCount() {
        return payload == null ? 0 : payload.size();
    }

    private void setLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sets the width to a third-of-row width and keeps a 104:136 aspect ratio. For example, a
        // width of 284 px gives a height of 284*136/104 = 371 px after integer division.
        layoutParams.width = getCardWidth(3);
        layoutParams.height = layoutParams.width * 136 / 104;
        view.setLayoutParams(layoutParams);
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        int width = getCardWidth(3);
        return new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Subtracts four 12dp margins and two 8dp gaps from the suggested screen width and divides by
     * a per-device divisor. For example, at density 3 with a width of 1080: (1080 - 144 - 48) /
     * 3.12 = 284 px. A zero screen width yields 0, and negative results are clamped to 0.
     */
    private int getCardWidth(int resource) {
        int spaceWidth = getCardSpaceWidth(resource);
        int screenWidth = XesScreenUtils.getSuggestWidth(context, true);
        float divider = isHuaweiM6() ? 3.21f : 3.12f;
        int firstMargin = XesDensityUtils.dp2px(12);
        if (screenWidth != 0) {
            return Math.max(0, (int) ((screenWidth - 4 * firstMargin - 2 * spaceWidth) / divider));
        }
        return 0;
    }

    private int getCardSpaceWidth(int resource) {
        int leftWidth = XesDensityUtils.dp2px(8);
        return leftWidth;
    }

    /**
     * True only for one exact manufacturer and model pair, which makes getCardWidth use the larger
     * divisor and therefore narrower cards.
     */
    private boolean isHuaweiM6() {
        return TextUtils.equals("HUAWEI", XesDeviceInfoUtils.getManufacturer())
                && TextUtils.equals("SCM-W09", XesDeviceInfoUtils.getModel());
    }
}

/*
 * Moves footer items out of teacher sections and classifies content-card business types. decorate
 * walks the template list, and for each TeacherSectionEntity with template id 501 it moves every
 * item whose business type is "16" out of the item list into that section's teacherFooter field.
 * It changes the list in place and returns the same instance. The static helpers decide whether a
 * business-type string is supported and which card template id it maps to.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.TeacherSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

public class ContentSectionDataDecorator implements IDataDecorator<List<TemplateEntity>> {
    @Override
    public List<TemplateEntity> decorate(List<TemplateEntity> list) throws IllegalArgumentException {
        // A null or empty list is returned as it came in, with nothing changed.
        if (XesEmptyUtils.isEmpty(list)) {
            return list;
        }

        TeacherSectionEntity newTemplateEntity;
        for (TemplateEntity baseTemplateEntity : list) {
            // Only entries that are both a TeacherSectionEntity and carry template id 501 are
            // touched; every other entry passes through unchanged.
            if (baseTemplateEntity instanceof TeacherSectionEntity
                    && baseTemplateEntity.getTemplateId() == 501) {
                newTemplateEntity = (TeacherSectionEntity) baseTemplateEntity;
                List<TeacherSectionEntity.ItemListBean> itemListBeans = newTemplateEntity.getItemList();
                if (itemListBeans != null && itemListBeans.size() > 0) {
                    for (int i = 0; i < itemListBeans.size(); i++) {
                        // Items with a null itemMsg stay in the list. If several items are
                        // footers, each one overwrites teacherFooter, so the last one in the list
                        // wins.
                        if (itemListBeans.get(i).getItemMsg() != null &&
                                ContentSectionDataDecorator.BUSSINESS_TYPE_FOOTER.equals(itemListBeans.get(i)
                                        .getItemMsg().getBusinessType())) {
                            newTemplateEntity.teacherFooter = itemListBeans.get(i);
                            itemListBeans.remove(i);
                            // Removing shifts the next item into index i, so i is stepped back to
                            // examine it; without this, the second of two adjacent footers would
                            // stay in the list. Example: [A type "1", F type "16", B type "2"]
                            // ends as itemList [A, B] with teacherFooter F.
                            i--;
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Business-type codes accepted by isBussinessTypeSupported; "16" is the footer code that
     * decorate extracts and that maps to its own template id.
     */
    private static final String BUSSINESS_TYPE_1 = "1";
    private static final String BUSSINESS_TYPE_2 = "2";
    private static final String BUSSINESS_TYPE_3 = "3";
    private static final String BUSSINESS_TYPE_4 = "4";
    private static final String BUSSINESS_TYPE_5 = "5";
    private static final String BUSSINESS_TYPE_11 = "11";
    private static final String BUSSINESS_TYPE_12 = "12";
    private static final String BUSSINESS_TYPE_14 = "14";
    private static final String BUSSINESS_TYPE_15 = "15";
    private static final String BUSSINESS_TYPE_FOOTER = "16";

    private ContentCardEntity createContentCardEntityByItemList(BaseItemListTemplateEntity.ItemListBean<ContentItemMsg> param) {
        if (param == null || param.getItemMsg() == null) {
            return null;
        }
        String businessType = param.getItemMsg().getBusinessType();

        if (!isBussinessTypeSupported(businessType)) {
            return null;
        }

        int templateId = parseBussinessTypeToTemplateId(businessType);

        ContentCardEntity result = new ContentCardEntity();
        result.setContentItemMsg(param.getItemMsg());
        result.setJumpMsg(param.getJumpMsg());
        result.setClickId(param.getClickId());
        result.setShowId(param.getShowId());
        result.setClickParameter(param.getClickParameter());
        result.setShowParameter(param.getShowParameter());
        result.setPublicParameter(param.getPublicParameter());
        result.setTemplateId(templateId);

        if (TextUtils.equals(businessType, BUSSINESS_TYPE_FOOTER)) {
            result.setSpanSize(2);
        } else {
            result.setSpanSize(1);
        }

        return result;
    }

    public static boolean isBussinessTypeSupported(@NonNull String businessType) {
        boolean result = true;
        switch (businessType) {
            case BUSSINESS_TYPE_1:
            case BUSSINESS_TYPE_2:
            case BUSSINESS_TYPE_3:
            case BUSSINESS_TYPE_4:
            case BUSSINESS_TYPE_5:
            case BUSSINESS_TYPE_11:
            case BUSSINESS_TYPE_12:
            case BUSSINESS_TYPE_14:
            case BUSSINESS_TYPE_15:
            case BUSSINESS_TYPE_FOOTER:
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Maps the footer code "16" to 40003 and any other string, supported or not, to 40002. The
     * initial -1 is always overwritten, so this method alone cannot tell an unsupported type
     * apart.
     */
    public static int parseBussinessTypeToTemplateId(@NonNull String businessType) {
        int templateId = -1;
        switch (businessType) {
            case BUSSINESS_TYPE_FOOTER:
                templateId = 40003;
                break;
            default:
                templateId = 40002;
                break;
        }

        return templateId;
    }


}

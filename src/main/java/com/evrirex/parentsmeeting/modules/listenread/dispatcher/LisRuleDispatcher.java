/*
 * Routes into one of four answer pages, chosen by the paper's question type code 1 to 4 as defined
 * in LisReadConstant. It reads the paper fields from the JSON string under extrakey_jsonparam and
 * copies them, together with the current student's id, into an Intent. Before starting the page it
 * writes an entered flag in ShareDataManager and removes state saved under keys built from the
 * student, paper and type. Only the JSON form is handled, and a missing string, empty string or
 * missing paperType shows a data-error toast.
 */
package com.evrirex.parentsmeeting.modules.listenread.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.listenread.config.LisReadConstant;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisAnswerPageActivity;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisChoAnsPageActivity;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisWriRepPageActivity;
import com.evrirex.parentsmeeting.modules.listenread.ui.PraRecPagerActivity;

import org.json.JSONObject;

/**
 * 听后回答-各个答题页面接受参数的路由
 */

public class LisRuleDispatcher extends AbsDispatcher {
    /**
     * 通用规则页面路由
     *
     * @param context
     * @param extras
     * @param requestCode
     */
    @Override
    public void dispatch(Activity context, Bundle extras, int requestCode) {
        if (extras == null) {
            return;
        }
        // A bundle without extrakey_jsonparam falls through and opens nothing.
        if (extras.containsKey("extrakey_jsonparam")) {
            //参数全放到json中
            String jsonstr = extras.getString("extrakey_jsonparam");
            if (TextUtils.isEmpty(jsonstr)) {
                XesToastUtils.showToast(context, "数据异常");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);
                // optString returns an empty string for a missing key, so a missing paperType is
                // caught by the isEmpty check.
                String paperType = jsonObject.optString(LisReadConstant.PAPERTYPE);
                if (TextUtils.isEmpty(paperType)) {
                    XesToastUtils.showToast(context, "数据异常");
                    return;
                }
                String paperId = jsonObject.optString(LisReadConstant.PAPERID);;
                String paperName = jsonObject.optString(LisReadConstant.PAPERNAME);
                String paperIdx = jsonObject.optString(LisReadConstant.PAPERIDX);
                // The result page address is read from resultUrl in the JSON but passed on under
                // the H5URL key.
                String h5Url = jsonObject.optString("resultUrl");
                // detailSize defaults to 0 when absent, which makes the per-question removal loops
                // below run zero times.
                int detailSize = jsonObject.optInt("detailSize");

                int paperT = 0;
                try {
                    // paperType arrives as JSON text and is parsed to the int that the answer
                    // pages read under PAPERTYPE.
                    paperT = Integer.parseInt(paperType);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    XesToastUtils.showToast(context, "数据异常");
                }
                // Every ShareDataManager key below ends with stuId, paperId and the raw paperType
                // text. For example, stuId "5", paperId "88" and paperType "1" give
                // "lis_read_audio_status5881".
                String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                //试卷展示
                Intent intent = new Intent();
                // The parsed int is put here, while the keys use the unparsed text. So a paperType
                // of "01" reaches the same page as "1" but uses separate stored keys.
                intent.putExtra(LisReadConstant.PAPERTYPE, paperT);
                intent.putExtra(LisReadConstant.PAPERID, paperId);
                intent.putExtra(LisReadConstant.PAPERNAME, paperName);
                intent.putExtra(LisReadConstant.PAPERIDX, paperIdx);
                intent.putExtra(LisReadConstant.STUID, stuId);
                intent.putExtra(LisReadConstant.H5URL, h5Url);
                switch (paperT) {
                    case LisReadConstant.LISTEN_CHOOSE:
                        // Marks that the choose page was entered for this student, paper and type,
                        // before its saved state is removed.
                        ShareDataManager.getInstance().put("is_enter_lis_cho_ans_page" + stuId + paperId + paperType, true, 2);
                        ShareDataManager.getInstance().remove(1, "lis_read_audio_status" + stuId + paperId + paperType, "lis_read_page_index" + stuId + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "lis_read_audio_status" + stuId + paperId + paperType);
                        // Removes one saved entry per question, suffixed with its index. For
                        // example, detailSize 3 removes the keys ending in 0, 1 and 2.
                        for (int i = 0; i < detailSize; i++) {
                            ShareDataManager.getInstance().remove(1, "lis_chos_page_ans_opts" + stuId + paperId + paperType + i);
                        }
                        intent.setClass(context, LisChoAnsPageActivity.class);
                        break;
                    case LisReadConstant.LISTEN_ANSWER:
                        // The answer type uses its own key prefixes, so clearing it leaves the
                        // choose page's saved state in place.
                        ShareDataManager.getInstance().put("is_enter_pra_record_ans_page" + stuId + paperId + paperType, true, 2);
                        ShareDataManager.getInstance().remove(1, "lis_read_answer_audio_status" + stuId + paperId + paperType, "lis_read_answer_page_index" + stuId + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "lis_read_answer_audio_status" + stuId + paperId + paperType);
                        // Same per-index removal as the choose branch, using the
                        // lis_answer_page_ans_opts prefix.
                        for (int i = 0; i < detailSize; i++) {
                            ShareDataManager.getInstance().remove(1, "lis_answer_page_ans_opts" + stuId + paperId + paperType + i);
                        }
                        intent.setClass(context, LisAnswerPageActivity.class);
                        break;
                    case LisReadConstant.LISTEN_WRITE:
                        // Write and read share this flag prefix, but the paperType at the end of
                        // the key keeps the two flags apart.
                        ShareDataManager.getInstance().put("is_enter_pra_rec_ans_page" + stuId + paperId + paperType, true, 2);
                        ShareDataManager.getInstance().remove(1, "pra_rec_record_audio_status" + stuId + paperId + paperType, "pra_rec_record_audio_text" + stuId + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "is_enter_lis_wri_rep_page" + stuId + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "lis_wri_audio_status" + stuId + paperId + paperType);
                        intent.setClass(context, LisWriRepPageActivity.class);
                        break;
                    case LisReadConstant.LISTEN_READ:
                        // Same flag prefix as the write branch, told apart from it only by the
                        // paperType text at the end of the key.
                        ShareDataManager.getInstance().put("is_enter_pra_rec_ans_page" + stuId + paperId + paperType, true, 2);
                        ShareDataManager.getInstance().remove(1, "pra_rec_record_audio_status" + stuId + paperId + paperType, "pra_rec_record_audio_text" + stuId + paperId + paperType);
                        ShareDataManager.getInstance().remove(1, "pra_rec_record_audio_status" + stuId + paperId + paperType);
                        intent.setClass(context, PraRecPagerActivity.class);
                        break;
                    default:
                        break;
                }
                // Opened with startActivity, so no result comes back to the caller, unlike
                // Dispatcher.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                XesToastUtils.showToast(context, "数据异常");
            }
        }
    }
}

/*
 * Injects hard-coded interaction notices as JSON strings into a live session through
 * LiveBll2.testNotice. Three interactions each get a start method and an end method. Within a pair
 * the payloads match field for field except type, which is -10000 for start and -10001 for end, so
 * both notices name the same interactionId, packageId, pageIds and planId. The pairs differ from
 * each other in beginTime, endTime, interactionId, packageAttr, packageId and pageIds.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

public class TestNoticeUtils {

    /**
     * Receiver of every notice; each method builds one fixed string and passes it here, so
     * LiveBll2 decides what follows.
     */
    private final LiveBll2 mLiveBll;

    public TestNoticeUtils (LiveBll2 liveBll2){
        mLiveBll = liveBll2;
    }

    /**
     * Start notice with beginTime 1260, endTime 1320, packageId 179799 and page 205665;
     * testQiangshuiguoEnd sends the same payload with type -10001.
     */
    public void testQiangshuiguoStart() {
        String testNotice = "{\"type\":-10000,\"events\":{\"beginTime\":1260,\"category\":2000,\"endTime\":1320,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342132687754\",\"loadType\":0,\"packageAttr\":16,\"packageId\":179799,\"pageIds\":\"205665\",\"planId\":952334,\"testUIds\":[{\"pageId\":205665,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}";
        mLiveBll.testNotice(testNotice);
    }

    public void testQiangshuiguoEnd() {
        String testNotice = "{\"type\":-10001,\"events\":{\"beginTime\":1260,\"category\":2000,\"endTime\":1320,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342132687754\",\"loadType\":0,\"packageAttr\":16,\"packageId\":179799,\"pageIds\":\"205665\",\"planId\":952334,\"testUIds\":[{\"pageId\":205665,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}";
        mLiveBll.testNotice(testNotice);
    }

    /**
     * Start notice with beginTime 930, endTime 980, packageId 179790 and page 205656; its end
     * partner below differs only in type.
     */
    public void testReqiqiuStart() {
        String testNotice = "{\"type\":-10000,\"events\":{\"beginTime\":930,\"category\":2000,\"endTime\":980,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342457477198\",\"loadType\":0,\"packageAttr\":15,\"packageId\":179790,\"pageIds\":\"205656\",\"planId\":952334,\"testUIds\":[{\"pageId\":205656,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}";
        mLiveBll.testNotice(testNotice);
    }

    public void testReqiqiuEnd() {
        String testNotice = "{\"type\":-10001,\"events\":{\"beginTime\":930,\"category\":2000,\"endTime\":980,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523342457477198\",\"loadType\":0,\"packageAttr\":15,\"packageId\":179790,\"pageIds\":\"205656\",\"planId\":952334,\"testUIds\":[{\"pageId\":205656,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}";
        mLiveBll.testNotice(testNotice);
    }

    /**
     * Start notice with beginTime 750, endTime 810, packageId 179786 and page 205652; its end
     * partner below differs only in type.
     */
    public void testYuyinpaodanStart() {
        String testNotice = "{\"type\":-10000,\"events\":{\"beginTime\":750,\"category\":2000,\"endTime\":810,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523341585708628\",\"loadType\":0,\"packageAttr\":14,\"packageId\":179786,\"pageIds\":\"205652\",\"planId\":952334,\"testUIds\":[{\"pageId\":205652,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}";
        mLiveBll.testNotice(testNotice);
    }

    public void testYuyinpaodanEnd() {
        String testNotice = "{\"type\":-10001,\"events\":{\"beginTime\":750,\"category\":2000,\"endTime\":810,\"properties\":{\"bizId\":3,\"coursewareId\":1009856,\"gold\":3,\"interactType\":2,\"interactionId\":\"9523341585708628\",\"loadType\":0,\"packageAttr\":14,\"packageId\":179786,\"pageIds\":\"205652\",\"planId\":952334,\"testUIds\":[{\"pageId\":205652,\"pointId\":0,\"testId\":0,\"testNum\":0}],\"timeLimit\":180}}}";
        mLiveBll.testNotice(testNotice);
    }

    public void testShangtai() {

    }


}

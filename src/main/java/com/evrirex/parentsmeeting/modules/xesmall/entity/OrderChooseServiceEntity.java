/*
 * Public-field data holder for choosing an order service. It carries the product type, a check
 * URL, the chosen product, same-outline course data, the selected stuProductIds and a refund link.
 * Nested types describe return reasons, agreement text and refund details down to individual goods
 * and chapter lines. All the nested classes are inner (non-static) classes, so creating one
 * directly needs an enclosing OrderChooseServiceEntity instance. Prices and counts are kept as
 * strings, so any arithmetic needs parsing first.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.util.List;

public class OrderChooseServiceEntity {

    public int productType;
    public String checkUrl;
    public ProductInfo productInfo;//选择的商品信息
    public SameOutlineCourse sameOutlineCourse;//同纲退课数据
    public List<String> stuProductIds;//选择商品的stuProductId列表
    public Refund refund;
    /**
     * An inner class, so each Refund instance holds a hidden reference to its enclosing entity.
     */
    public class Refund {
        public String url;
        public  String text;
    }
    public class SameOutlineCourse{
        public String name;//标题
        public int status;//状态
        public String statusName;//状态文字
        /**
         * Kept as text rather than a number; the same holds for totalTimes.
         */
        public String remainingTimes;//剩余
        public String totalTimes;//总计
    }
    /**
     * Carries the same fields as SameOutlineCourse plus ruleId.
     */
    public class DiffOutlineCourse {
        public String name;//课程名称
        public int status;//状态
        public String statusName;//状态文字
        public String remainingTimes;//剩余
        public String totalTimes;//总计
        public int ruleId;//退款的规则id
    }
    public class ProductInfo{
        public String stuProductId;//商品id
        public String productName;//商品名称
        public int classId;//班级id
        public String subjectName;//商品所属学科名称
        public String showName;//用于展示的商品名称
        public List<TeacherInfo> teacherInfos;//老师信息
        public List<CounselorInfo> counselorInfos;//班主任信息
        /**
         * Reuses TeacherInfo for its element type, so foreign teachers carry the same four fields
         * as regular teachers.
         */
        public List<TeacherInfo> foreignInfos;
    }
    public class  TeacherInfo  {
        public String teacherName;
        public String teacherIcon;
        public int teacherType;
        public int teacherId;
    }

    public class CounselorInfo {
        public String teacherName;
        public String teacherIcon;
        public int teacherType;
        public int teacherId;
    }

    //退款原因
    public class ReturnReason{
        public String reasonTitle;//标题栏
        public List<ReasonInfo> reasonInfo;
    }
    public class ReasonInfo{
        public int reasonId;//原因编号
        public String reasonDesc;
    }

    //展示协议
    public class Agreement{
        public String reasonTitle;
        public List<String> reasonInfo;
    }
    public class ReturnInfo{
        public ProductInfo productInfo;
        public ReturnDetail returnDetail;
    }
    //退款明细
     public class ReturnDetail {
        public String returnPayCnt;//已支付金额
        public String realPrice;//实付金额
        public String gongbenfei;//工本费
        public String returnPrice;//退款金额
        /**
         * A chapter total also appears in ChapterInfo, so one figure can be present in two places
         * in the same detail.
         */
        public String chapterTotalPrice;//章节总费用
        public List<GoodsDetail> goodsDetail;
        public ChapterInfo chapterInfo;
    }


    public class GoodsDetail{
        public String goodsName;
        public String goodsPrice;
    }

    public class ChapterInfo{
        public String chapterTotalPrice;
        public String totalCnt;
        public String learnCnt;
        public List<ChapterDetail> chapterDetail;
    }
    public class ChapterDetail{
        public String chapterName;
        public String chapterPrice;
        public String chapterTag;
        public String chapterTime;
    }
}

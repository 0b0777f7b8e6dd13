/*
 * Holds a carrier name, a tracking number and a list of timed trace entries. TraceEntity is also
 * the element type of LogisticsPackageEntity's traceEntities list, so a change to TraceEntity
 * affects both holders.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class LogisticsExpressEntity implements Serializable {
    private String logisticsName;
    private String logisticsNo;
    /**
     * The getter returns the stored list itself rather than a copy, and a list that was never set
     * stays null.
     */
    private List<LogisticsExpressEntity.TraceEntity> trace;

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public List<LogisticsExpressEntity.TraceEntity> getTrace() {
        return trace;
    }

    public void setTrace(List<LogisticsExpressEntity.TraceEntity> trace) {
        this.trace = trace;
    }

    public static class TraceEntity implements Serializable {
        private String content;
        /**
         * time is plain text; entries are neither parsed nor ordered by it here.
         */
        private String time;
    
        public String getContent() {
            return content;
        }
    
        public void setContent(String content) {
            this.content = content;
        }
    
        public String getTime() {
            return time;
        }
    
        public void setTime(String time) {
            this.time = time;
        }
    }
}

/*
 * Event for an update of all students' energy values, carrying the list of entries and a praise
 * flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;

import java.util.List;

/**
 * 全部学生的能量更新，praise 为表扬带来的更新
 */
public class UpdateAllEnergyValueEvent {
    private List<EnergyEntity> energyEntities;
    /**
     * Defaults to false, so an event whose praise flag is never set counts as a non-praise update.
     */
    private boolean praise;

    public List<EnergyEntity> getEnergyEntities() {
        return energyEntities;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * event.
     */
    public void setEnergyEntities(List<EnergyEntity> energyEntities) {
        this.energyEntities = energyEntities;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}

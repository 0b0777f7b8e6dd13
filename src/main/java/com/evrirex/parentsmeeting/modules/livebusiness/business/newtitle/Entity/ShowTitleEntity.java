/*
 * Wraps the list of title records that NewTitleBll refills from each honour reply. The list is
 * null until it is set, and it is set to null when the reply has no body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity;

import java.util.List;

public class ShowTitleEntity  {
    /**
     * showTitle
     */
    private List<ShowTitleDetailEntity> listTitle;

    public List<ShowTitleDetailEntity> getListTitle() {
        return listTitle;
    }

    public void setListTitle(List<ShowTitleDetailEntity> listTitle) {
        this.listTitle = listTitle;
    }
}

package com.norlano.updriving.entity.student;

/**
 * The type Find coach filter event.
 */
public class FindCoachFilterEvent {

    /**
     * selectPo is carried as given; no range check is made, so negative values pass through
     * unchanged.
     */
    private int selectPo;

    /**
     * Gets select po.
     *
     * @return the select po
     */
    public int getSelectPo() {
        return selectPo;
    }

    /**
     * Sets select po.
     *
     * @param selectPo the select po
     */
    public void setSelectPo(int selectPo) {
        this.selectPo = selectPo;
    }

    /**
     * Instantiates a new Find coach filter event.
     *
     * @param selectPo the select po
     */
    public FindCoachFilterEvent(int selectPo) {
        this.selectPo = selectPo;
    }
}

/*
 * Pairs one LastMark with a list of SpecialPractice rows; unlike both of those, it is not
 * Serializable, and its getters return the stored objects themselves.
 */
package com.selralin.selfexam.model.db;

import java.util.List;

public class SpecialPracticeRecord {
    LastMark lastMark;
    List<SpecialPractice> specialPractices;

    public LastMark getLastMark() {
        return lastMark;
    }

    public void setLastMark(LastMark lastMark) {
        this.lastMark = lastMark;
    }

    public List<SpecialPractice> getSpecialPractices() {
        return specialPractices;
    }

    public void setSpecialPractices(List<SpecialPractice> specialPractices) {
        this.specialPractices = specialPractices;
    }
}

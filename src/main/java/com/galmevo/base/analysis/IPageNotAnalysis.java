package com.galmevo.base.analysis;

/**
 * Marks a page whose start and end are not recorded by the analysis (a holder of other pages,
 * such as a tab page, whose children are recorded instead).
 */
public interface IPageNotAnalysis {
}

/*
 * Empty app-level activity base that takes all its behavior from the library BaseAct.
 */
package raltarex.app.astrology.ui.base;

public class BaseAct extends raltarex.lib.shequ.ui.base.BaseAct {

}

package cn.daltaro.zld.zipviewer.x23;

/**
 * Run by its x23 screen before the screen's own runAll; the screen reads nothing back from it.
 */
class CalcHelperC {

    public void runAll() {
    }
}

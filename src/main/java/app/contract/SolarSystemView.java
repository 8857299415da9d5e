package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import solar.SolarChartRecord;
import solar.SolarDataRecord;

/**
 * View contract of the solar system page: its name, the current solar data and the chart of a
 * mode.
 */
public interface SolarSystemView extends IBaseView {

    void showSystemName(String name);

    void showSolarData(SolarDataRecord record);

    void showSolarChart(SolarChartRecord record);
}

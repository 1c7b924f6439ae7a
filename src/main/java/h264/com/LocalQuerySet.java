/*
 * Plain holder for a local query: start and end dates kept as separate year, month and day ints, a
 * root path, and a device name and catalog. The setters store values as given, with no range check
 * and no check that start comes before end.
 */
package h264.com;

public class LocalQuerySet {

	/**
	 * Unset date parts stay 0 and unset strings stay null until their setters run.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;
	
	private String rootPath;
	
	private String queryDeviceName;
	private String queryDeviceCatalog;

	
	public int getmStartYear() {
		return mStartYear;
	}
	public void setmStartYear(int mStartYear) {
		this.mStartYear = mStartYear;
	}
	public int getmStartMonth() {
		return mStartMonth;
	}
	public void setmStartMonth(int mStartMonth) {
		this.mStartMonth = mStartMonth;
	}
	public int getmStartDay() {
		return mStartDay;
	}
	public void setmStartDay(int mStartDay) {
		this.mStartDay = mStartDay;
	}
	public int getmEndYear() {
		return mEndYear;
	}
	public void setmEndYear(int mEndYear) {
		this.mEndYear = mEndYear;
	}
	public int getmEndMonth() {
		return mEndMonth;
	}
	public void setmEndMonth(int mEndMonth) {
		this.mEndMonth = mEndMonth;
	}
	public int getmEndDay() {
		return mEndDay;
	}
	public void setmEndDay(int mEndDay) {
		this.mEndDay = mEndDay;
	}
	public String getRootPath() {
		return rootPath;
	}
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getQueryDeviceName() {
		return queryDeviceName;
	}
	public void setQueryDeviceName(String queryDeviceName) {
		this.queryDeviceName = queryDeviceName;
	}
	public String getQueryDeviceCatalog() {
		return queryDeviceCatalog;
	}
	public void setQueryDeviceCatalog(String queryDeviceCatalog) {
		this.queryDeviceCatalog = queryDeviceCatalog;
	}
}

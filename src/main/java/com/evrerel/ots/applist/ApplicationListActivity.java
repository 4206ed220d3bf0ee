/*
 * Runs an application-list test for a host that drives it through IApplication. setup4test reads
 * the task Bundle and an optional JSON parameter file into the static Setting values and creates
 * the report. executeTest then lists the applications once per repeat, writing detail and summary
 * rows to the report and status lines to a shared list. setup4test must run before executeTest,
 * because it sets mContext, mGps and report. The host polls checkStatus2 and isTestFinish, may
 * call stopTask while the test runs, and ends with teardown4test.
 */
package com.evrerel.ots.applist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrerel.monitorlibrary.util.GetGPS;
import com.evrerel.monitorlibrary.util.UtilInterfaceMethod;
import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ots.applist.model.AppInfo;
import com.evrerel.ots.applist.model.DApplication;
import com.evrerel.ots.applist.model.Setting;
import com.evrerel.ots.applist.model.SignalPara;
import com.evrerel.ots.applist.report.ReportInfo;
import com.evrerel.ots.applist.util.FileUtil;
import com.evrerel.ots.applist.util.LanguageManager;
import com.evrerel.ots.applist.util.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 应用列表核心Activity
 * 
 */
public class ApplicationListActivity extends Activity implements IApplication{
	/**
	 * Evaluated once at class load; it is the root of both default report paths below.
	 */
	private static final String SDCard = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Static, so executeTest writes through whichever report the latest setup4test created.
	 */
	private static ReportInfo report;
	/**
	 * Static, so lines from every instance collect here until teardown4test clears the list and
	 * sets it to null; the next setup4test makes a new one.
	 */
	private static List<String> recordlines = new ArrayList<String>(); //OTS任务状态
	private String OTSLanguageCode = "zh"; //OTS语言类型。
	
	//OTS上传过来的任务信息
	private Context mContext;
	private Bundle bundle;
	/**
	 * Volatile because stopTask is expected to run on a different thread from executeTest; it is
	 * checked before each repeat and after each summary.
	 */
	private volatile boolean isPressStop = false;
	/**
	 * Set only when executeTest returns; isTestFinish copies it into isFinish.
	 */
	private volatile boolean isTestRunFinish = false;
	private String taskItemParamPath = "";
	private String taskItemScriptPath = "";
	private String taskItemOutputPath = "";
	private String taskItemOutputDetailReportPath = "";
	private String taskItemTempPath = "";
	private String OTSPackageName = "";
	private String OTSVersionName = "";
	/**
	 * Used only when the Bundle gives no summary path, or an empty one.
	 */
	private String summaryPath = SDCard + "/ots/2.0.0/detail_report/TestCase_Report/00000000/Connecty/summary.csv" ;
	private String detailPath = SDCard + "/ots/2.0.0/detail_report/TestCase_Report/00000000/Connecty/detail.csv" ;
	
	private long testStartTime = 0L; //application list testcase's start time.
	
	ArrayAdapter<String> adapter;
	ToolUtil util = new ToolUtil();
	private ListView listview;
	private GetGPS mGps;
	/**
	 * Once isTestFinish has seen a finished run, this makes later parseParams calls return without
	 * parsing.
	 */
	private boolean isFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//OTS传进来的任务初始化
	@Override
	public String setup4test(Context context, Bundle bundle) {
		// Stays "fail" when context or bundle is null, or when the parameter file exists but
		// ReadFile returns null.
		String status4OTS = "fail";
		
		this.mContext = context;
		this.bundle = bundle;
		// teardown4test leaves the list null, so a later setup makes a new one here.
		if (null == recordlines) {
			recordlines = new ArrayList<String>();
		}
		mGps = new GetGPS(mContext);
		if(null != mGps){
			mGps.registerGpsListener();
		}
		
		OTSLanguageCode = this.bundle.getString("OTSLanguageCode");
		//如果OTSLanguageCode没有传进来,则默认使用中文
		if(null == OTSLanguageCode || OTSLanguageCode.equals("")) {
			OTSLanguageCode = "zh";
		}
		// The language code is settled before this point because both helpers are set up with it,
		// and executeTest later reads its strings through them.
		Setting.uiInterfaceMethod = new UtilInterfaceMethod(mContext, OTSLanguageCode);
		Setting.languageManager.init(ApplicationListActivity.class, OTSLanguageCode);
		if (null != context && null != bundle) {
			taskItemParamPath =  bundle.getString("taskItemParamPath");
			taskItemScriptPath =  bundle.getString("taskItemScriptPath");
			taskItemOutputPath = bundle.getString("taskItemOutputPath");
			taskItemOutputDetailReportPath = bundle.getString("taskItemOutputDetailReportPath");
			taskItemTempPath = bundle.getString("taskItemTempPath");
			OTSPackageName = bundle.getString("OTSPackageName");
			OTSVersionName = bundle.getString("OTSVersionName");
			Setting.OTSCloudServerIP = bundle.getString("OTSCloudServerIP");
			Setting.Casename = bundle.getString("taskItemChildFileName");
			/* 获取OTS version */
			if (null != OTSVersionName) {
				// For example "version_3" is stored as "3"; when no version is passed, the stored
				// value is "version_1", prefix included.
				Setting.OTSVersionName = OTSVersionName.replace("version_", "");
			}else {
				Setting.OTSVersionName = "version_1";
			}

			/* OTS没有传递summary和detail路径时使用默认路径 */
			if(null == taskItemOutputPath || taskItemOutputPath.equals("")) {
				taskItemOutputPath = summaryPath;
			}
			if(null == taskItemOutputDetailReportPath || taskItemOutputDetailReportPath.equals("")) {
				taskItemOutputDetailReportPath = detailPath;
			}
			Setting.OTSSummaryReportPath = taskItemOutputPath;
			Setting.OTSDetailReportPath = taskItemOutputDetailReportPath;
			
			// Only null selects the default case file; an empty string gives a File that does not
			// exist, so parsing is skipped and setup still succeeds.
			if (null == taskItemParamPath) {
				taskItemParamPath = Environment.getExternalStorageDirectory().getPath() + "/ots/OTSConnectyDefaultCase/CasePING.json";  
			}
			/* 获取 OTS report */ 
			report = new ReportInfo(context);
			File file = new File(taskItemParamPath);
	        // A missing file is not a failure: Runtime and Taskinterval keep their current values.
	        if (file.exists()) {
	        	String params = FileUtil.ReadFile(file);
	        	if (null == params) {
	        		return status4OTS;
				}
				parseParams(params, file.getParent());
				
			}
			status4OTS = "success";
		}
		return status4OTS;
	}
	
	
	
	/**
     * 解析taskitempara
     */
    public void parseParams(String params, String currentWorkPath) {
    	if (isFinish) {
    		return ;
		}
        try {
			JSONObject json = new JSONObject(params);
			JSONObject jsonObj = new JSONObject();
			String taskitemid = "";
			// Top-level keys are matched ignoring case; without a "taskitempara" key, jsonObj
			// stays empty and the inner loop finds nothing.
			for(Iterator<String> iter = json.keys(); iter.hasNext();){  
               String key = iter.next();  
               if (key.equalsIgnoreCase("taskitempara")) {
            	   jsonObj = json.getJSONObject(key);
					continue;
				}
               else if(key.equalsIgnoreCase("taskitemid")){
            	   taskitemid = json.getString(key);
               }
			}
            // Only this task id applies the parameters, e.g.
            // {"taskitemid":"09001","taskitempara":{"Repeat":2,"TaskInterval":5}} sets Runtime 2
            // and Taskinterval 5; any other id leaves Setting unchanged.
            if("09001".equals(taskitemid)){
            	for (Iterator<String> itera = jsonObj.keys(); itera.hasNext();) {
            		  String pkey = itera.next();
					if (pkey.equalsIgnoreCase("repeat")) {
						Setting.Runtime = jsonObj.getInt(pkey);
						continue;
					}
					else if (pkey.equalsIgnoreCase("taskinterval")) {
						Setting.Taskinterval = jsonObj.getInt(pkey);
					}
				}
            }
		} catch (JSONException e) {
			// Malformed JSON is only logged, and setup4test still returns "success".
			e.printStackTrace();
		}
	}
	
    
	@Override
	public void executeTest() {
		testStartTime = System.currentTimeMillis();
		// Read once in seconds; it is the pause between repeats.
		int waitSeconds = Setting.Taskinterval;
		SignalPara sp = ToolUtil.getSignalPara(mContext,Setting.uiInterfaceMethod);
		this.report.fillHeader(this.testStartTime,
				mGps == null ? "--" : mGps.getGpsCoordinate(),mGps == null ? "--" : mGps.getGPSSpeedInfo(),
				sp, ToolUtil.getwifiSingal(mContext));
		// The header must be flushed before any detail or summary record.
		this.report.flush(ReportInfo.TYPE_SUMMARYHEADER); //首先向report writer中写入header内容
		// The applications are collected once, so every repeat reports the same snapshot.
		AppInfo infos = ToolUtil.getApplicationInfo(mContext);
		List<DApplication> apptotal = infos.getTotalApps();
		List<DApplication> systemApps = infos.getSystemApps();
		List<DApplication> userApps = infos.getUserApps();
		// With Runtime 0 or less nothing is recorded, yet the run is still marked finished; a stop
		// is not checked inside the inner loop, so a pass in progress completes.
		for (int i = 0; i < Setting.Runtime && !isPressStop; i++) {
			for (int j = 0; j < apptotal.size(); j++) {
				DApplication app = apptotal.get(j);
				// Each line holds time, name, package and category, plus a boot-start label chosen
				// by comparing isLaunch with the localized "true" string.
				recordlines.add(app.getTime() +"  " +app.getName()+" : "+app.getPackagename()+" , "+ app.getCategory()+ " , " +(app.isLaunch().equals(Setting.languageManager.getString("true"))?Setting.languageManager.getString("bootStart"):Setting.languageManager.getString("notBootStart")));
				this.report.fillRecord(app); //填充到report中的key value常量对中
				this.report.flush(ReportInfo.TYPE_DETAILRECORD);
			}
			this.report.fillSummary(UtilsMethod.sdFormat.format(new Date()),apptotal.size(),systemApps.size(),userApps.size());
			this.report.flush(ReportInfo.TYPE_SUMMARYRECORD);
			this.report.flush(ReportInfo.TYPE_SUMMARYRUSULT);
			
			String status = LanguageManager.getInstance().getString("resultInfo",apptotal.size(),systemApps.size(),userApps.size());
			// contains looks for an element equal to the bare case name; the status lines added
			// here start with "<" and the name, so they never match it.
			if (!recordlines.contains(Setting.Casename)) {
				status="<"+Setting.Casename+">"+"\n"+status;
			}
			recordlines.add(status);
			if (isPressStop) {
				break;
			}
			// Sleeps only between repeats: Runtime 3 with interval 3 gives two 3000 ms pauses; an
			// interrupt is logged and the loop goes on.
			if (Setting.Runtime > 1 && i < (Setting.Runtime -1)) {
				try {
					Thread.sleep(waitSeconds * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Also reached after a stop, so a stopped run reports as finished.
		isTestRunFinish = true;
	}

	@Override
	public void stopTask() {
		// Does not interrupt a sleep in progress; executeTest exits at its next check.
		isPressStop = true;
	}

	@Override
	public List<String> checkStatus2() {
		// Returns the shared list itself, which is null after teardown4test.
		return recordlines;
	}
	
	@Override
	public boolean isTestFinish() {
		// Latches: once finished, it keeps returning true.
		if(isTestRunFinish) {
			isFinish = true;
		}
		return isFinish;
	}

	@Override
	public void teardown4test() {
		// Cleared and then nulled; the next setup4test creates a new list.
		recordlines.clear();
		recordlines=null;
	}
}

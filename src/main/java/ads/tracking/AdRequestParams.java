/*
 * Builds the query parameters for one ad request by adding key/value pairs through the inherited
 * addParam, after init has been given the URL and user agent. It adds the ad slot and query, then
 * location, device and screen data, and then network and operator data. Wi-Fi, cell and session
 * position data follow, gated by the SDK's positionEnabled and wifiEnabled options. It ends with
 * battery, sensor and storage readings taken from the DeviceInfo singleton. Optional fields set by
 * the caller before build (serialNumber, assets, magicNo, cids, lastBrandEnabled) are sent only
 * under the conditions noted at each step.
 */
package ads.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import app.download.web.DownloadDefaults;
import app.download.web.log.AdLogger;
import com.sdk.ads.data.BrandIdStore;
import app.ads.web.ErrorCode;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * 封装请求广告所需要的参数
 * */
public class AdRequestParams extends AdRequestBase {

	/**
	 * Read from the SDK options when the object is created, not when build runs.
	 */
	public String appId = DownloadDefaults.defaultSdkOptions.getAppId();
	public String serialNumber;
	
	/**
	 * When true, build looks up the stored brand ids for adId and sends them as lastBrandIds if
	 * the stored value is not empty.
	 */
	public boolean lastBrandEnabled;
	
	/**
	 * Sent as "assets" only when it is non-null and non-empty.
	 */
	public String assets;
	
	public String magicNo;

    public String cids;

	public AdRequestParams(Context context) {
		super(context);
	}

	// 构造完整的请求参数
	public void build(String url, String userAgent) {
		init(url, userAgent);
		//广告位id
		addParam("id", adId);
		//关键字
		addParam("q", query);	
		addParam("sn", serialNumber);	
		 //ESP
 		addParam("esp", "1");
		// Starts from a location the caller may have set. A device lookup happens only when none
		// was set and positioning is enabled.
		Location location = this.location;
		ErrorCode locationError = ErrorCode.LOCATION_UNSPECIFIED;

		if (location == null && DownloadDefaults.defaultSdkOptions.positionEnabled) {			
			// locate returns a pair: element 0 is the Location, which may be null, and element 1
			// is the ErrorCode describing why it may be missing.
			Object[] result = SdkInitializer.locate(context,
					SdkSettings.locationProviders, SdkSettings.locationTimeout);
			location = (Location) result[0];
			locationError = (ErrorCode) result[1];
		}
		// Disabled positioning always reports LOCATION_DISABLED. A caller-supplied location is
		// still sent as ll, because that branch checks only whether location is non-null.
		if (!DownloadDefaults.defaultSdkOptions.positionEnabled)
			locationError = ErrorCode.LOCATION_DISABLED;

		if (location != null) {
			// 参数有经纬度信息
			//地理位置
			addParam("ll", location.getLatitude() + "," + location.getLongitude());
			//位置精度区间
			addParam("lla", "" + (int) location.getAccuracy());
			//位置同步时间差
			addParam("llt", ""
					+ (System.currentTimeMillis() - location.getTime()) / 1000 / 60);
			// 准确区分详细的定位源
			String provider = location.getProvider();
			// Known provider names are shortened to one letter. Any other provider string is sent
			// unchanged.
			if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
				provider = "n"; 
			} else if (LocationManager.GPS_PROVIDER.equals(provider)) {
				provider = "g";
			} else if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				provider = "p";
			} else if ("fused".equals(provider)) {
				provider = "f";
			}
			//定位源
			addParam("llp", provider);
		} else {
			// 没有经纬度信息,locationError为空时默认设置其为未指定
			if (locationError == null)
				locationError = ErrorCode.LOCATION_UNSPECIFIED;
			// 没有经纬度信息的错误码
			addParam("lle", "" + locationError.code);		
		}
		DeviceInfo info = DeviceInfo.getInstance(context);
		// SDK版本号
		addParam("nsv", info.mSdkVersion);
		// 设备供应商
		String[] dn = {info.mDeviceManufacturer, info.mDeviceModel, info.mDeviceProduct};
		// Joins manufacturer, model and product with commas, for example "A,B,C". The array always
		// has three entries, so the length check always passes. A null entry is appended as the
		// text "null".
		StringBuilder strb = new StringBuilder();
		if (dn.length >= 1) {
			for (int i = 0; i < dn.length - 1; i++) {
				strb.append(dn[i]);
				strb.append(",");
			}
			strb.append(dn[dn.length - 1]);
			//设备名称
			addParam("dn", strb.toString());
		}
		// 设备id
		addParam("udid", info.udid);
		addParam("auid", info.auid);
		//操作系统版本
		addParam("osv", info.mOSVersionRelease);				
		// 操作系统SDK版本号
		addParam("osvs", info.mOSVersionSdk);	
		// 是否启用Limit Ad Tracking
		Context deviceContext = info.mContext;
		// dnt is sent, as "1", only when the stored Limit Ad Tracking flag is true; otherwise the
		// key is left out.
		if (ContextUtils.isValid(deviceContext)
				&& deviceContext.getSharedPreferences("youdaoSettings", Context.MODE_PRIVATE)
						.getBoolean("isLimitAdTrackingEnabled", false)) {
			addParam("dnt", "1");
		}
		addParam("z", RequestTimestamp.now());
		//获取设备方向信息
		addParam("o", info.getOrientationCode());		
		//获取屏幕尺寸信息
		addParam("sc_a", "" + info.density.floatValue());	
		addParam("sc_ppi", String.valueOf(info.densityDpi));
		addParam("sc_w", String.valueOf(info.screenWidth));
		addParam("sc_h", String.valueOf(info.screenHeight));	
		String netOp = info.networkOperator;
		// mcc is the part of the operator code before the index returned by findSplitIndex, and
		// mnc is the rest. Both are empty strings when no operator is known.
		addParam("mcc", netOp == null ? "" : netOp.substring(0, findSplitIndex(netOp)));
		addParam("mnc", netOp == null ? "" : netOp.substring(findSplitIndex(netOp)));
		addParam("iso", info.isoCountryCode);
		addParam("cn", info.networkOperatorName);
		addParam("ct", Integer.toString(info.getNetworkType().code));
		// Stays -1 unless the network-state permission is granted and the active network maps to
		// MOBILE; in that case it becomes the mobile subtype.
		int dct = -1;

		if (info.mContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
			NetworkInfo activeNetwork = info.mConnectivityManager
					.getActiveNetworkInfo();
			DeviceInfo.NetworkType networkType = DeviceInfo.NetworkType.fromCode(activeNetwork == null ? -1 : activeNetwork.getType());
			if (networkType == DeviceInfo.NetworkType.MOBILE) {
				dct = activeNetwork.getSubtype();
			}
		}

		addParam("dct", String.valueOf(dct));
		// application version
		addParam("av", info.mAppVersion);	
		//新增加assets参数 ,为html资源id
		if(assets!=null&&!assets.isEmpty()){
			addParam("assets", assets);
		}
		//应用包名
		addParam("pkn", info.packageName);
		if (!TextUtils.isEmpty(magicNo)) {
			addParam("MAGIC_NO", magicNo);
		}		
		if (!TextUtils.isEmpty(cids)) {
			addParam("cids", cids);
		}	
		// The Wi-Fi value starts as "mac,ssid". A failure while reading connection info is logged,
		// and the whole Wi-Fi parameter is skipped.
		if (wifiManager != null && DownloadDefaults.defaultSdkOptions.wifiEnabled) {
			// add the wifi mac address
			WifiInfo wifiInfo = null;
			try {
				wifiInfo = wifiManager.getConnectionInfo();
			} catch (Exception e) {
				AdLogger.failure();
			}
			if (wifiInfo != null) {
				StringBuilder macLocation = new StringBuilder("");
				String mac = wifiInfo.getMacAddress();
				// An empty MAC, or the fixed value shown, is replaced by the result of
				// CommonUtils.getMacAddress().
				mac = TextUtils.isEmpty(mac)
						|| "02:00:00:00:00:00".equals(mac) ? CommonUtils
								.getMacAddress() : mac;
				macLocation.append(mac).append(",");
				macLocation.append(wifiInfo.getSSID() == null ? "" : wifiInfo
						.getSSID());

				if (!DownloadDefaults.defaultSdkOptions.positionEnabled) {
					//wifi信息
					addParam("wifi", macLocation.toString());

				} else {
					try {
						// for wifi location
						List<ScanResult> wifiList = wifiManager
								.getScanResults();
						if (wifiList != null) {
							// Sorts the scan list in place, strongest signal first. Up to 10
							// "BSSID,SSID" pairs are then appended; for example, two results give
							// "mac,ssid,b1,n1,b2,n2".
							Collections.sort(wifiList,
									new SignalStrengthComparator(this));
							for (int i = 0; i < wifiList.size() && i < 10; i++) {
								macLocation.append(",");
								macLocation.append(wifiList.get(i).BSSID);
								macLocation.append(",");
								macLocation.append(wifiList.get(i).SSID);
							}
						}
					} catch (Exception e) {
						//异常处理
						AdLogger.failure();
					}
					//WIFI数据
					addParam("wifi", macLocation.toString());
				}
			}
		}

		if (DownloadDefaults.defaultSdkOptions.positionEnabled) {
			SessionInfo sessionInfo = SessionInfo.getInstance();
			String[] posvalues = sessionInfo.toStringArray();
			// Joins the session values with commas. The array must have at least one element,
			// because element 0 is read without a check.
			StringBuilder str = new StringBuilder(posvalues[0]);
			for (int i = 1; i < posvalues.length; i++) {
				str.append(",");
				str.append(posvalues[i]);
			}
			addParam("pos", str.toString());
		}

		if (DownloadDefaults.defaultSdkOptions.positionEnabled) {
			
			try {
				// 获取小区信息
				String operator = telephonyManager.getNetworkOperator();

				// On CDMA phones with a ready SIM, the SIM operator replaces the network operator
				// when working out the mnc.
				if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
						&& telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					operator = telephonyManager.getSimOperator();
				}

				String mnc = operator == null ? ""
						: operator.substring(findSplitIndex(operator));
				// An mnc of "00" or "01" selects the GSM cell fields. Any other value reads the
				// CDMA network id as lac and the base station id divided by 16 as cid; for
				// example, 480 becomes 30.
				if ("00".equalsIgnoreCase(mnc)
						|| "01".equalsIgnoreCase(mnc)) {
					if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
						GsmCellLocation gsmCelLocation = (GsmCellLocation) telephonyManager
								.getCellLocation();
						if (gsmCelLocation != null) {
							int lac = gsmCelLocation.getLac();
							int cid = gsmCelLocation.getCid();
							addParam("lac", String.valueOf(lac));
							addParam("cid", String.valueOf(cid));
						}
					}
				} else {
					if (telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
						CdmaCellLocation cdmaCelLocation = (CdmaCellLocation) telephonyManager
								.getCellLocation();
						if (cdmaCelLocation != null) {
							int lac = cdmaCelLocation.getNetworkId();
							int cid = cdmaCelLocation.getBaseStationId() / 16;
							addParam("lac", String.valueOf(lac));
							addParam("cid", String.valueOf(cid));
						}
					}
				}

			} catch (Exception e) {
				// Any failure in the cell lookup is logged, and lac and cid are simply not sent.
				AdLogger.logger.log(Level.WARNING, "Getting pos id fails ", e);
			}
		}
		
		addParam("imei", info.getDeviceId());

		if (lastBrandEnabled) {
			String lastBrandIds = BrandIdStore.get(adId,context);
			if(!TextUtils.isEmpty(lastBrandIds)){				
				addParam("lastBrandIds", lastBrandIds);
			}

		}
		
		// If one read in this block throws, the remaining battery, sensor and storage keys are
		// skipped, but keys already added stay.
		try {
			addParam("bat_plu", String.valueOf(info.batteryHelper.plugged));
			addParam("bat_lev", String.valueOf(info.batteryHelper.level));
			addParam("bat_sca", String.valueOf(info.batteryHelper.scale));
			addParam("bat_hel", String.valueOf(info.batteryHelper.health));
			addParam("bat_pre", Boolean.toString(info.batteryHelper.present));
			addParam("bat_sta", String.valueOf(info.batteryHelper.status));
			addParam("bat_tec", info.batteryHelper.technology);
			addParam("bat_vol", String.valueOf(info.batteryHelper.voltage));
			addParam("bat_tem", String.valueOf(info.batteryHelper.temperature));
			
			addParam("sen_acc", info.sensorHelper.accelerometerJson);
			addParam("sen_gra", info.sensorHelper.gravityJson);
			addParam("sen_gyr", info.sensorHelper.gyroscopeJson);
			addParam("sen_humi", info.sensorHelper.humidityJson);
			addParam("sen_lig", info.sensorHelper.lightJson);
			addParam("sen_liacc", info.sensorHelper.linearAccelerationJson);
			addParam("sen_magn", info.sensorHelper.magneticJson);
			addParam("sen_orien", info.sensorHelper.orientationJson);
			addParam("sen_pres", info.sensorHelper.pressureJson);
			addParam("sen_prox", info.sensorHelper.proximityJson);
			addParam("sen_rota", info.sensorHelper.rotationVectorJson);
			addParam("sen_temp", info.sensorHelper.ambientTemperatureJson);
			
			// The rom, ram and sdCard arrays are read by fixed position: total and free for rom
			// and sdCard, plus threshold and low entries for ram.
			addParam("rom_t", info.rom[0]);
			addParam("rom_f", info.rom[1]);
			addParam("ram_t", info.ram[0]);
			addParam("ram_f", info.ram[1]);
			addParam("ram_thres", info.ram[2]);
			addParam("ram_low", info.ram[3]);
			addParam("sdc_t", info.sdCard[0]);
			addParam("sdc_f", info.sdCard[1]);
		} catch (Exception e) {
			AdLogger.error("", e);
		}
	}
}

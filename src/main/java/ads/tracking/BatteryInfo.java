/*
 * Holds the latest battery readings. Its own BatteryReceiver writes these fields from a
 * battery-changed broadcast, and AdRequestParams reads them into bat_* parameters. equals,
 * hashCode and toString cover every field, including the receiver.
 */
package ads.tracking;

import android.content.BroadcastReceiver;

/**
 * 代表一个设备的当前电池数据 
 * 
 */
public class BatteryInfo {

    /**
     * Each instance creates its own receiver, passing itself in, so the receiver updates this
     * object's fields.
     */
    public BroadcastReceiver receiver = new BatteryReceiver(this);

    //设备调用的插接电池
    public int plugged;
    //设备电池当前状态
    public int status;
    //设备电池的健康状况
    public int health;
    //是否安装电池
    public boolean present;
    //设备当前电压
    public int voltage;
    //设备电池技术
    public String technology;
    //设备所有电池的当前电池电位
    public int level;
    //设备所有电池最大电池电位
    public int scale;
    //设备当前电池温度
    public int temperature;
	
	/**
	 * Compares every field, including the receiver, and checks canEqual in both directions so a
	 * subclass can refuse equality and keep the comparison symmetric. A null technology or
	 * receiver matches only another null.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this)
			return true;
		if (!(o instanceof BatteryInfo))
			return false;
		final BatteryInfo other = (BatteryInfo) o;
		if (!other.canEqual(this))
			return false;
		if (this.plugged != other.plugged)
			return false;
		if (this.status != other.status)
			return false;
		if (this.health != other.health)
			return false;
		if (this.present != other.present)
			return false;
		if (this.voltage != other.voltage)
			return false;
		Object this$technology = this.technology;
		Object other$technology = other.technology;
		if (this$technology == null ? other$technology != null
				: !this$technology.equals(other$technology))
			return false;
		if (this.level != other.level)
			return false;
		if (this.scale != other.scale)
			return false;
		if (this.temperature != other.temperature)
			return false;
		Object this$receiver = this.receiver;
		Object other$receiver = other.receiver;
		if (this$receiver == null ? other$receiver != null
				: !this$receiver.equals(other$receiver))
			return false;
		return true;
	}

	public boolean canEqual(final Object other) {
		return other instanceof BatteryInfo;
	}
	/**
	 * Folds each field into the result with multiplier 59. Booleans add 79 or 97, and nulls add
	 * 43. For example, plugged 1 gives 1*59+1 = 60, then status 2 gives 60*59+2 = 3542.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.plugged;
		result = result * PRIME + this.status;
		result = result * PRIME + this.health;
		result = result * PRIME + (this.present ? 79 : 97);
		result = result * PRIME + this.voltage;
		Object $technology = this.technology;
		result = result * PRIME + ($technology == null ? 43 : $technology.hashCode());
		result = result * PRIME + this.level;
		result = result * PRIME + this.scale;
		result = result * PRIME + this.temperature;
		Object $receiver = this.receiver;
		result = result * PRIME + ($receiver == null ? 43 : $receiver.hashCode());
		return result;
	}

	/**
	 * The labels in this string differ from the field names, so match them by their order, not by
	 * their text.
	 */
	@Override
	public String toString() {
		return "BatteryHelper(batteryPlu=" + this.plugged + ", batteryStaus="
				+ this.status + ", batteryHealth=" + this.health
				+ ", batterypresent=" + this.present + ", batteryvol="
                + this.voltage
                + ", batterytechnology="		
				+ this.technology + ", batteryLevel=" + this.level
				+ ", batteryScale=" + this.scale + ", batttemp="
				+ this.temperature + ", mBatInfoReceiver=" + this.receiver + ")";
	}    
    
}

/*
 * Maps each HTTP header used by the ad code to its exact wire name, which is kept in headerName.
 */
package ads.tracking;

public enum HeaderKey {
	AD_TIMEOUT("X-AdTimeout"), MAGIC_NO("MAGIC_NO"), LASTBRANDREQUEST("last-Brand-Request"), AD_TYPE(
			"X-Adtype"), COST_TYPE("X-Cost-Type"), USER_AGENT("User-Agent"), CUSTOM_EVENT_NAME(
			"X-Custom-Event-Class-Name"), FAIL_URL("X-Failurl"), AD_LOADED(
			"X-Ad-Loaded"), AD_IMAGE_LOADED("X-Ad-Ready");

	public final String headerName;

	private HeaderKey(String headerName) {
		this.headerName = headerName;
	}
}

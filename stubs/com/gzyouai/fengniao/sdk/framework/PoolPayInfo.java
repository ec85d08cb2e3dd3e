/* Stand-in for the channel SDK's payment order (the SDK can't be had here): it keeps what was set. */
package com.gzyouai.fengniao.sdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class PoolPayInfo {
	public final Map<String, String> values = new LinkedHashMap<>();

	public void setAmount(String value) { values.put("amount", value); }
	public void setServerID(String value) { values.put("serverID", value); }
	public void setServerName(String value) { values.put("serverName", value); }
	public void setRoleID(String value) { values.put("roleID", value); }
	public void setRoleName(String value) { values.put("roleName", value); }
	public void setRoleLevel(String value) { values.put("roleLevel", value); }
	public void setProductName(String value) { values.put("productName", value); }
	public void setProductDesc(String value) { values.put("productDesc", value); }
	public void setExchange(String value) { values.put("exchange", value); }
	public void setCustom(String value) { values.put("custom", value); }
	public void setProductID(String value) { values.put("productID", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}

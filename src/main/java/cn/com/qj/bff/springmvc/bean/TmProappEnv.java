package cn.com.qj.bff.springmvc.bean;

/**
 * 域名对应的应用环境
 */
public class TmProappEnv {

	private String tenantCode;//租户
	private String memberCode;//商户号
	private String channelCode;//来源码

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
}

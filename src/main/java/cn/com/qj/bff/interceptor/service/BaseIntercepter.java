package cn.com.qj.bff.interceptor.service;

import cn.com.qj.bff.springmvc.bean.TmProappEnv;

import com.alibaba.fastjson.JSON;
import com.yqbsoft.laser.service.esb.core.cache.dis.DisUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.AbstractMessageFactory;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.SimpleMessage;

/**
 * 拦截器基类
 */
public class BaseIntercepter {

	protected Logger logger = LogManager.getLogger(getClass(), new TitleMessageFactory());

	/** 日志:标题后接各值 */
	static class TitleMessageFactory extends AbstractMessageFactory {

		@Override
		public Message newMessage(String message, Object... params) {
			StringBuilder sb = new StringBuilder(message);
			for (Object param : params) {
				sb.append(param);
			}
			return new SimpleMessage(sb);
		}
	}

	/** 域名对应的租户,无则null */
	protected String getTenantCode(HttpServletRequest request) {
		String env = DisUtil.getMapAll("TmProappEnv-domain").get(request.getServerName());
		return StringUtils.isBlank(env) ? null : JSON.parseObject(env, TmProappEnv.class).getTenantCode();
	}

	/** 域名无租户则403 */
	protected boolean filterPer(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (StringUtils.isNotBlank(getTenantCode(request))) {
			return true;
		}
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
		return false;
	}

	/** 请求站点地址 */
	protected String getRequestservice(HttpServletRequest request, String tenantCode) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
	}

	/** 请求结束日志 */
	protected void filterEnd(HttpServletRequest request, HttpServletResponse response) {
		logger.info("======请求结束======", request.getServletPath() + ":" + response.getStatus());
	}
}

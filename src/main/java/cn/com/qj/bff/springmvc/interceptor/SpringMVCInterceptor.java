/*
 * Intercepts Spring MVC requests around the handler. Before the handler runs, it applies the
 * inherited permission filter and stops the request if that fails. Otherwise it stores the
 * resolved service name, context path and servlet path as request attributes. When a user session
 * exists, it sets the session's merchant and channel codes from a cached entry keyed by the
 * request's host name. After the handler it runs the inherited end filter, and on completion it
 * logs any handler exception.
 */
package cn.com.qj.bff.springmvc.interceptor;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;
import cn.com.qj.bff.interceptor.service.BaseIntercepter;
import cn.com.qj.bff.springmvc.bean.TmProappEnv;

import com.alibaba.fastjson.JSON;
import com.yqbsoft.laser.service.esb.core.cache.dis.DisUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * spring mvc拦截器
 */
public class SpringMVCInterceptor  extends BaseIntercepter implements HandlerInterceptor {



	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception
	{
		logger.info(".preHandle.userSession1：",JSON.toJSONString(BaseInterUtil.getSession(request)));
		long s = System.currentTimeMillis();
		logger.info("======请求url======", request.getServletPath()+":"+request.getMethod()+"="+request.getCharacterEncoding()+"="+request.getContentType());
		// A false return tells Spring to stop here, so neither the handler nor postHandle runs for
		// this request.
		if (!filterPer(request, response)) {
			return false;
		}
		String requestservice = getRequestservice(request,this.getTenantCode(request));

		String contextPath = request.getContextPath();
		String servletPath = request.getServletPath();

		request.setAttribute("path_servername", requestservice);
		request.setAttribute("sysAppContextPath", contextPath);
		request.setAttribute("requestUrl", servletPath);
		long s2 = System.currentTimeMillis();
		logger.debug("====preHandle====",(s2-s));

		// The session is read again here because filterPer may run before it and may act on the
		// session.
		UserSession userSession = BaseInterUtil.getSession(request);
		if(userSession!=null) {
			logger.info(".preHandle.userSession2：",JSON.toJSONString(userSession));
			logger.info("======请求服务名======", request.getServerName()+":"+request.getMethod()+"="+request.getCharacterEncoding()+"="+request.getContentType());
			//获取所有域名
			Map<String,String> cacheEnvDomain= DisUtil.getMapAll("TmProappEnv-domain");
			// The cache maps host names to TmProappEnv JSON; the map may be null, which
			// tryPutSession checks before looking anything up.
			tryPutSession(request,response,userSession,cacheEnvDomain);
		}
		logger.info("SpringMVCInterceptor.tryPutSession.userSession.null");
		return true;
	}

	/**
	 * 获取session,域名对应的放入商户号和来源码
	 * @param request
	 * @param response
	 * @param userSession
	 * @param cacheEnvDomain
	 */
	private void tryPutSession(HttpServletRequest request, HttpServletResponse response,UserSession userSession,Map<String,String> cacheEnvDomain){
		// A host with no entry or a blank entry leaves the session untouched, so nothing is
		// written back.
		if(cacheEnvDomain!=null && StringUtils.isNotBlank(cacheEnvDomain.get(request.getServerName()))){
			TmProappEnv tmProappEnv = JSON.parseObject(cacheEnvDomain.get(request.getServerName()), TmProappEnv.class);
			logger.info(".preHandle.tmProappEnv：",JSON.toJSONString(tmProappEnv));
			userSession.setUserinfoParentCode(tmProappEnv.getMemberCode());//放入商户号
			userSession.setUserinfoChannelcode(tmProappEnv.getChannelCode());//放入来源码
			// The session fields are changed in memory first; putSession then stores the updated
			// session using both the request and the response.
			BaseInterUtil.putSession(request, response, userSession);
			logger.info(".preHandle.userSession3：",JSON.toJSONString(BaseInterUtil.getSession(request)));
		}
	}

	
	@Override
	public void postHandle(HttpServletRequest req, HttpServletResponse res, Object handler, ModelAndView mv) throws Exception { 
		long s = System.currentTimeMillis();
		// The time spent in filterEnd is measured and logged at debug level.
		filterEnd(req, res);
		long s2 = System.currentTimeMillis();
        logger.debug("====postHandle====",(s2-s));
	}
    
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
    	// A handler that completed without an exception logs nothing here.
    	if(null != ex){
			logger.error(ex);
		}
	}
    
    /**
     * 拼接请求参数,并将参数放入request属性
     * @param req
     */
    
    private String  assemblyRequestUrlParams(HttpServletRequest req) {

    	logger.debug("url:" + req.getRequestURI());
    	Map<String,String[]> map = req.getParameterMap();
    	Iterator<String> key = map.keySet().iterator(); 
    	StringBuffer sb = new StringBuffer();
    	while (key.hasNext()) {
    		String k = key.next();
    		// Blank names and null value arrays are skipped, so they add nothing to the string and
    		// set no attribute.
    		if(StringUtils.isBlank(k)) continue;
    		String[] value = map.get(k);
    		if(null==value) continue;
    		if(value.length == 1){
    			String temp="";
    			if(!StringUtils.isEmpty(value[0])){
    				temp = value[0];
    			}   			
    			sb.append(k).append("=").append(temp).append("&");
    			
    			// Dots are removed from the attribute name, so a parameter "user.name" is stored
    			// as attribute "username".
    			req.setAttribute(k.replace(".", ""), temp);  
    			
    		} else if(value.length ==0){
    			// A parameter with an empty value array gets a null attribute but adds nothing to
    			// the query string.
    			req.setAttribute(k.replace(".", ""), null);  		
    		 }else if(value.length >1){
    			 // Each value is repeated under the same name: b=[x,y] appends "b=x&b=y&", and the
    			 // attribute holds the whole array.
    			 sb.append(k).append("=").append(StringUtils.join(value,"&"+k+"=")).append("&");
    			 req.setAttribute(k.replace(".", ""), value);  
    		 }
    	}

    	if(sb.length()>0){
    		// This strips the trailing "&", so a=1 and b=[x,y] give "a=1&b=x&b=y". With no usable
    		// parameters the result is an empty string.
    		return sb.substring(0,sb.length()-1);
    	}
		return sb.toString();
	}
      
}

/*
 * Runs a blocking TCP accept loop: init or start opens the listening socket, and start then hands
 * each accepted connection that passes the ipTables check to a Handler on the ExecutorManager
 * pool. Each Handler builds a SessionContext and lets parseCall decode the request into it. It
 * then resolves the trade code through serviceLocate to a Command, runs it, and has parseCall
 * encode the context back to the client. Failures at any stage become an error code and message on
 * the context rather than an exception, so a reply is still encoded. parseCall must be set before
 * start; stop closes the listening socket to end the loop.
 */
package cn.com.drabevia.server.base;

import cn.com.drabevia.server.exception.ApplicationException;
import cn.com.drabevia.server.exception.CodeAndMsgException;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.server.exception.ServiceLocateException;
import cn.com.drabevia.server.exception.TransableException;
import cn.com.drabevia.server.exception.ValidException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;
import org.unidal.cat.Cat;
import org.unidal.cat.message.Transaction;

/**
 * 实现最基本功能的Socket服务的启动与关闭，端口监听，Socket到来的接收及处理。
 * 每一个Socket到来后，使用parseCall变量指定的具体解析器去解析交易报文。
 * 每个socket用一个独立的线程来处理，线程池参见{@link ExecutorManager}。
 *
 */
public class SocketServer extends SimpleService {
	
	private static final Log log = LogFactory.getLog(SocketServer.class);
	
	/**报文编码*/
	public String encoding = "GBK";
	
	/**Server端的监听Socket*/
	private ServerSocket serverSocket;
	
	/**监听端口*/
	private int serverPort;

	/**等待连接队列长度*/
	private int backlog = 1;
	
	/**读取数据超时设置*/
	private int soTimeout;
	
	/**执行器，用来管理所有连接的处理线程*/
	private  ExecutorManager executor;
	
	/**解析器，每一个连接的来到都要用到*/
	private ParseCall parseCall;
	
	/**命令定位器*/
	private ServiceLocate serviceLocate;
	
	/**NDC*/
	private boolean useNDC = true;
	
	/**是否只有在IP表中的才接受访问*/
	protected boolean permit = true;
	
	/**IP验证表*/
	private Map ipTables;

	/**
	 * 初始化服务
	 * @throws IOException
	 */
	public void init(int serverPort, int backlog, int soTimeout)
			throws IOException {
		// The settings are kept so that start can reopen the socket with the same port and backlog
		// if it is null or closed.
		this.serverPort = serverPort;
		this.backlog = backlog;
		this.soTimeout = soTimeout;
		try {
			serverSocket = newServerSocket(serverPort, backlog);
		} catch (IOException e) {
			if (log.isErrorEnabled()) {
				log.error(this.getName() + "启动服务失败。失败原因:" + e.getMessage(), e);
			}
			// A bind failure marks the service done before rethrowing, so a later start does not
			// find it half-started.
			setDone();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 启动服务
	 */
	public void start(){
		if (log.isInfoEnabled()) {
			System.out.println("启动" + this.getName() + "监听服务. 监听端口:" + serverPort);
			log.info("启动" + this.getName() + "监听服务. 监听端口:" + serverPort);
		}
		//如果已经处于启动运行状态，则不再重新启动
		if(!tryStart()){
			// When the inherited tryStart refuses, this call returns at once and leaves the socket
			// and executor untouched.
			log.warn("服务" + this.getName() + "正在启动或已经处于运行状态，不重新启动。");
			return;
		}
		
		//如果未被初始化，则先对服务进行初始化设置
		if(serverSocket == null || serverSocket.isClosed()){
			// This covers a service that was never initialised or was stopped earlier, because
			// stop closes but does not discard the socket.
			try {
				serverSocket = newServerSocket(serverPort, backlog);
			} catch (IOException e) {
				if (log.isErrorEnabled()) {
					log.error(this.getName() + "启动服务失败。失败原因:" + e.getMessage(), e);
				}
				setDone();
				throw new RuntimeException(e);
			}	
		}
		
		//如果没有设置解析器，则退出
		if(parseCall == null){
			// Every Handler calls parseCall, so without it no request could be answered and the
			// service is marked done instead of running.
			log.error("监听服务[" + this.getName() + "]未设置解析器，服务启动失败。");
			setDone();
			return;
		}
		
		//初始化线程池，如果没有设置自定义的线程池，则使用系统默认的线程池参数
		if(executor == null){
			// The default ExecutorManager is used only when setExecutor was not called before
			// start.
			executor = new ExecutorManager();
		}
		
		//切换到运行状态，接收到来的Socket
		setRunning();
		
		// accept blocks the thread that called start until a connection arrives or the socket is
		// closed, so this loop only ends through the SocketException branch or isRunning turning
		// false.
		while(isRunning()){
			Socket socket = null;
			try{
				socket = serverSocket.accept();
				// A rejected client is closed here, before any handler or serial number is created
				// for it.
				if(!isPassedAuthenticateIpPort(socket)){
					log.error("非法客户端IP访问:" + socket.getInetAddress().getHostAddress());
					try {
						socket.close();
					} catch (Exception e) {
						log.error(e);
					}
					continue;
				}
				// The handler takes over the socket and closes it when it finishes, so the loop
				// keeps no reference to it.
				Runnable handler = this.getHander(socket);
				executor.execute(handler);
			}catch(SocketException e){
				// A SocketException whose text contains "closed", as after stop closes the
				// listening socket, ends the loop. Any other socket error is logged and accepting
				// continues.
				if(e.toString().indexOf("closed") < 0){
					log.error(e.getMessage(), e);
				}else{
					setDone();
					break;
				}
			}catch(IOException e){
				// Other I/O errors on a single accept are logged and the loop goes on to the next
				// connection.
				log.error(e.getMessage(), e);
			}
		}
		// The loop can also end through isRunning turning false while the socket is still open, so
		// it is closed here.
		if(serverSocket != null && !serverSocket.isClosed()){
			try {
				serverSocket.close();
			} catch (Exception e) {
				log.warn(this.getName()+"关闭监听Socket异常:"+e);
			}
		}
		if (log.isInfoEnabled()) {
			log.info(this.getName() + "监听服务退出.");
		}
	}

	/**
	 * 创建服务端Socket
	 * @param port
	 * @param backlog
	 * @return
	 */
	protected ServerSocket newServerSocket(int port, int backlog) throws IOException{
		if (log.isInfoEnabled()) {
			log.info("监听服务[" + this.getName() + "(" + port + ")" + "]协议类型: TCP");
		}
		// The backlog is passed straight to ServerSocket, which uses its own default for values of
		// zero or below.
		return new ServerSocket(port, backlog);
	}
	
	/**
	 * 获得Socket处理器
	 * @param socket
	 * @return
	 */
	protected Runnable getHander(Socket socket) {
		// Subclasses can override this to supply another Runnable per connection.
		return new Handler(socket);
	}
	
	/**
	 * 停止服务
	 */
	public void stop(){
		if (log.isInfoEnabled()) {
			log.info("准备停止" + this.getName() + "监听服务...");
		}
		
		try {
			// Closing first wakes the accept call blocked in start, which then sees the closed
			// socket and leaves its loop.
			serverSocket.close();
		} catch (IOException e) {
			log.error(e);
		}
		setDone();
	}
	
	
	/**
	 * Handles one connection from decode to reply. Through Clear, its socket can also be closed
	 * from outside run.
	 */
	class Handler implements Runnable, Clear {

		private Socket socket;
		
		public Handler(Socket socket){
			this.socket = socket;
		}
		
		public void run() {
			long begin = System.currentTimeMillis();
			SessionContext ctx = new SessionContext();
			// The serial number is the service name followed by nextSn, and it also tags every log
			// line of this request through NDC.
			ctx.setSn(SocketServer.this.getName() + SocketServer.this.nextSn()); //自动生成交易流水号
			ctx.setApplication(SocketServer.this.getApplication());
			ctx.setService(SocketServer.this.getService());
			ctx.setEncoding(SocketServer.this.encoding);
			// The context starts with the OK code so that the command stage below runs only if
			// decoding left it unchanged.
			ctx.setErrorCode(ErrorInfo.CODE_OK());
			ctx.setErrorMsg(ErrorInfo.MSG_OK());
			// callName stays empty until decoding succeeds, so the decode-stage log lines carry an
			// empty call name.
			String callName = "";
			if(isUseNDC()){
				NDC.push("[" + ctx.getSn() + "]");
			}
			Transaction catTransaction = null;
			try{
				if (log.isInfoEnabled()) {
					log.info("Executor-ActiveCount:["+executor.getActiveCount()+"],maxPool:["+executor.getMaximumPoolSize()+"]接收新请求。客户端地址:" + socket.toString());
				}
				socket.setSoTimeout(soTimeout);
				RequestStream rs = SocketServer.this.mkReqestStream(ctx, socket);
				try{
					parseCall.decode(ctx, rs);
					// A Cat transaction is opened only when the useCat system property parses as
					// true and decode succeeded. It is named by the decoded trade code.
					boolean isUseCat = Boolean.parseBoolean(System.getProperty("useCat"));
					if(isUseCat){
						catTransaction = Cat.newTransaction(SocketServer.this.getName(), ctx.getTradeCode());
						catTransaction.addData("trade.log.id", ctx.getSn());
						Cat.logEvent(SocketServer.this.getName()+"-Executor","ActiveCount:["+executor.getActiveCount()+"],maxPool:["+executor.getMaximumPoolSize()+"]","client:"+socket.toString());
					}
				}catch(IOException e){
					// Each catch replaces the OK code, which makes the command stage below be
					// skipped.
					log.error(ErrorInfo.get("MSG_0005"), e);
					ctx.setErrorCode(ErrorInfo.get("CODE_0005"));
					ctx.setErrorMsg(ErrorInfo.get("MSG_0005"));
				}catch(ApplicationException e){
					log.error(ErrorInfo.get("MSG_0007")+":"+callName, e);
					ctx.setErrorCode(ErrorInfo.get("CODE_0007"));
					ctx.setErrorMsg(ErrorInfo.get("MSG_0007"));
				}catch(TransableException e){
					log.error(e.getMessage(), e);
					ctx.setErrorCode(ErrorInfo.get("CODE_0004"));
					ctx.setErrorMsg(e.getMessage());
				}catch(Exception e){
					log.error(ErrorInfo.get("MSG_0001"), e);
					ctx.setErrorCode(ErrorInfo.get("CODE_0001"));
					ctx.setErrorMsg(ErrorInfo.get("MSG_0001"));
				}
				//开始处理服务
				if(ErrorInfo.CODE_OK().equals(ctx.getErrorCode())){
					callName = ctx.getTradeCode();
					try{
						// Catch clauses are tried in order, so the first matching exception type
						// decides which code and message the client receives.
						Command command = serviceLocate.locate(callName);
						command.excute(ctx);
					}catch(ValidException e){
						log.error(e.getErrorMsg()+":"+callName, e);
						ctx.setErrorCode(e.getErrorCode());
						ctx.setErrorMsg(e.getErrorMsg());
					}catch(ServiceLocateException e){
						log.error(ErrorInfo.get("MSG_0003")+":"+callName, e);
						ctx.setErrorCode(ErrorInfo.get("CODE_0003"));
						ctx.setErrorMsg(ErrorInfo.get("MSG_0003")+":"+callName);
					}catch(ApplicationException e){
						log.error(ErrorInfo.get("MSG_0007")+":"+callName, e);
						ctx.setErrorCode(ErrorInfo.get("CODE_0007"));
						ctx.setErrorMsg(ErrorInfo.get("MSG_0007"));
					}catch(TransableException e){
						log.error(e.getMessage(), e);
						ctx.setErrorCode(ErrorInfo.get("CODE_0004"));
						ctx.setErrorMsg(e.getMessage());
					}catch(SQLException e){
						log.error(e.getMessage(), e);
						ctx.setErrorCode(ErrorInfo.get("CODE_0004"));
						ctx.setErrorMsg("访问数据库异常");
					}catch(CodeAndMsgException e){
						log.error(e.getErrorCode()+e.getErrorMsg()+"-"+callName, e);
						ctx.setErrorCode(e.getErrorCode());
						ctx.setErrorMsg(e.getErrorMsg());
					}catch(Exception e){
						log.error(ErrorInfo.get("MSG_0004")+":"+callName, e);
						ctx.setErrorCode(ErrorInfo.get("CODE_0004"));
						ctx.setErrorMsg(ErrorInfo.get("MSG_0004"));
					}
				}
				//向客户端写处理结果
				parseCall.encode(ctx, rs);
				if (catTransaction != null) {
					// A code starting with "AFE0" or "E00" marks the Cat transaction failed with
					// the error message; any other code, including OK, marks it successful.
					if (ctx.getErrorCode().startsWith("AFE0") || ctx.getErrorCode().startsWith("E00")) {
						catTransaction.setStatus(ctx.getErrorMsg());
					} else {
						catTransaction.setSuccessStatus();
					}
				}
				if (log.isInfoEnabled()) {
					StringBuffer sb = new StringBuffer();
					sb.append("Executor-ActiveCount:[")
					.append(executor.getActiveCount())
					.append("],maxPool:[")
					.append(executor.getMaximumPoolSize()).append("]请求[");
					sb.append(ctx.getTradeCode()).append("]处理结束,").append(
					"用时(ms):").append(System.currentTimeMillis() - begin);
					log.info(sb.toString());
				}
			}catch(Exception e){
				if(log.isErrorEnabled()){
					log.error(callName, e);
				}
			}finally{
				// Cleanup runs even when the outer catch fired: Cat is completed, the context's
				// references are cleared, the socket is closed and the NDC entry is popped.
				if (catTransaction != null) {
					Cat.logEvent(ctx.getTradeCode(), ctx.getErrorCode()+"-"+ctx.getErrorMsg());
					catTransaction.complete();
				}
				ctx.clearRef();
				if(socket != null){
					try {
						socket.close();
					} catch (Exception e) {
						if(log.isErrorEnabled())
							log.error(e.getMessage(), e);
					}
				}
				if(isUseNDC()){
					try {
						NDC.pop();
						NDC.remove();
					} catch (Exception e) {
						log.equals(e);
					}
				}
			}				
		}

		/**
		 * Closes the connection without running the rest of the cleanup done in run.
		 */
		public void clear() {
			if(socket != null){
				try {
					socket.close();
				} catch (Exception e) {
					log.error(e);
				}
			}
		}		
	} 
		
	/**
	 * 是否认证过IP的访问。
	 * @return 如果IP表为空，则总是返回true，否则
	 * 			permit为true时IP在表中才通过，为false时IP不在表中才通过。
	 */
	public boolean isPassedAuthenticateIpPort(Socket socket){
		// With an empty or null table every client passes. Otherwise only map keys matter: with
		// permit true an address must be a key, and with permit false it must not be.
		if(ipTables == null || ipTables.size() == 0)
			return true;
		String ipString = socket.getInetAddress().getHostAddress();
			boolean find = ipTables.containsKey(ipString);
			return permit? find: !find;
	}
		
	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public int getBacklog() {
		return backlog;
	}

	public void setBacklog(int backlog) {
		this.backlog = backlog;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	public void setServerSocket(ServerSocket serverSocket) {
		this.serverSocket = serverSocket;
	}

	public int getServerPort() {
		return serverPort;
	}

	public ExecutorManager getExecutor() {
		return executor;
	}

	public void setExecutor(ExecutorManager executor) {
		this.executor = executor;
	}

	public ParseCall getParseCall() {
		return parseCall;
	}

	public void setParseCall(ParseCall parseCall) {
		this.parseCall = parseCall;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public ServiceLocate getServiceLocate() {
		return serviceLocate;
	}

	public void setServiceLocate(ServiceLocate serviceLocate) {
		this.serviceLocate = serviceLocate;
	}
	
	/**
	 * 创建RequestStream
	 * @param socket
	 * @return
	 * @throws Exception
	 */
	protected RequestStream mkReqestStream(SessionContext ctx, Socket socket) throws Exception {
			// Builds the stream over the socket's input and output and stores it on the context
			// before returning it to the caller.
			socket.setSoTimeout(soTimeout);
			RequestStream rs = new RequestStream();
			rs.setDataSource(socket);
			rs.setInputStream(socket.getInputStream());
			rs.setOutputStream(socket.getOutputStream());
			ctx.setRequestStream(rs);
			return rs;	
	}
	
	
	/**
	 * The service handed to each SessionContext is this server itself.
	 */
	public Service getService() {
		return this;
	}

	public boolean isUseNDC() {
		return useNDC;
	}

	public void setUseNDC(boolean useNDC) {
		this.useNDC = useNDC;
	}

	public Map getIpTables() {
		return ipTables;
	}

	public void setIpTables(Map ipTables) {
		this.ipTables = ipTables;
	}

	public boolean isPermit() {
		return permit;
	}

	public void setPermit(boolean permit) {
		this.permit = permit;
	}
	
	
	/**
	 * start blocks this thread in the accept loop until the service is stopped.
	 */
	public static void main(String[] args) throws IOException {
		SocketServer service = new SocketServer();
		service.setName("");
		service.init(60051, 2, 20000);
		ExecutorManager stal_executor = new ExecutorManager(20, 30, 60L);
		service.setExecutor(stal_executor);
		service.start();
	}
}

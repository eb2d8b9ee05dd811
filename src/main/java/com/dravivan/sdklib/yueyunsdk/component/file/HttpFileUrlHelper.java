package com.dravivan.sdklib.yueyunsdk.component.file;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.constant.FileType;

/**
 * Builds plain HTTP URLs for the file server; host and ports come from YueyunConfigs when the
 * class loads.
 */
public class HttpFileUrlHelper implements FileType, FileUsage {

	public static final String FILE_SERVER_IP = YueyunConfigs.FILE_SERVER_IP;
	public static final String FILE_SERVER_UP_PORT = YueyunConfigs.FILE_SERVER_UP_PORT;
	public static final String FILE_SERVER_DOWN_PORT = YueyunConfigs.FILE_SERVER_DOWN_PORT;

	/**
	 * 文件上传Url
	 * 
	 * @param fid
	 *            上传用的增长ID
	 * @param ft
	 *            使用场景
	 * @param id
	 *            目录ID
	 * @param u
	 *            用户ID
	 * @return
	 */
	public static String getUploadUrl(String fid, int ft, int id,
			String jup, int u) {
		String path = new StringBuffer("http://").append(FILE_SERVER_IP)
				.append(":").append(FILE_SERVER_UP_PORT)
				.append("/file/upLoad?").append("ft=").append(ft).append("&id=")
				.append(id).append("&fid=").append(fid).append("&jup=")
				.append(jup).append("&u=").append(u).toString();
		return path;
	}

	/**
	 * 获取组织的文件上传
	 *
	 * @param fid
	 * @param ft
	 * @param id
	 * @param code
	 * @param u
	 * @return
	 */
	public static String getOrgShareFileUploadUrl(String fid, int ft, int id, String jup, int u,String code) {
		// Same as getUploadUrl plus a trailing jz parameter set from code.
		String path = new StringBuffer("http://").append(FILE_SERVER_IP)
				.append(":").append(FILE_SERVER_UP_PORT)
				.append("/file/upLoad?").append("ft=").append(ft).append("&id=")
				.append(id).append("&fid=").append(fid).append("&jup=")
				.append(jup).append("&u=").append(u)
				.append("&jz=").append(code).toString();
		return path;
	}

	/**
	 * Same query as getUploadUrl, but the path is /file/test on the upload port.
	 */
	public static String getUploadUrlForOrg(String fid, int ft, int id,
			String jup, int u) {
		String path = new StringBuffer("http://").append(FILE_SERVER_IP)
				.append(":").append(FILE_SERVER_UP_PORT)
				.append("/file/test?").append("ft=").append(ft).append("&id=")
				.append(id).append("&fid=").append(fid).append("&jup=")
				.append(jup).append("&u=").append(u).toString();
		return path;
	}

	/**
	 * 文件下载Url
	 * 
	 * @param fid
	 *            发送消息文件保存时使用的ID
	 * @param ft
	 *            文件使用场景
	 * @param u
	 *            用户ID
	 * @return
	 */
	public static String getDownloadUrl(String fid, int ft, String jup, int u) {
		// Uses the download port, not the upload port, and carries no directory id.
		String path = new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_DOWN_PORT).append("/file/downLoad?")
				.append("ft=").append(ft).append("&fid=").append(fid).append("&jup=").append(jup)
				.append("&u=").append(u).toString();
		return path;
	}

	/**
	 * 获取组织文件下载Url
	 *
	 * @param fid
	 *            :真正的文件名称
	 * @param id
	 *          共享目录的ID
	 * @param ft
	 * @param jup
	 * @param u
	 *            用户ID
	 * @return
	 */
	public static String getOrgShareFileDownloadUrl(String fid, int ft, int id, String jup,
													int u, String jz) {
		// The query begins with "&id=", e.g. "?&id=7&ft=2&fid=a1".
		String path = new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_DOWN_PORT).append("/file/downLoad?")
				.append("&id=").append(id).append("&ft=").append(ft).append("&fid=").append(fid)
				.append("&jup=").append(jup).append("&u=").append(u).append("&jz=").append(jz).toString();
		return path;
	}

	/**
	 * 获取组织文件下载Url
	 *
	 * @param fid
	 *            :真正的文件名称
	 * @param id
	 *          共享目录的ID
	 * @param ft
	 * @param jup
	 * @param u
	 *            用户ID
	 * @return
	 */
	private static final int FILE_SERVER_DOWNLOAD_PORT_VW = 8116;
	/**
	 * Uses the fixed port 8116 and the /vw_realme path instead of the configured download port;
	 * fid is sent as f and jup as b, and jz is not added.
	 */
	public static String getOrgShareFileDownloadUrlVm(String fid, int ft, int id, String jup,
													int u, String jz) {
		String path = new StringBuffer("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_DOWNLOAD_PORT_VW).append("/vw_realme/file_down?")
				.append("&id=").append(id).append("&ft=").append(ft).append("&f=").append(fid)
				.append("&b=").append(jup).append("&u=").append(u).toString();
		return path;
	}

}

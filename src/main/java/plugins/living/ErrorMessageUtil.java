/*
 * Translates the error names reported by the liveness SDK into Chinese messages for display,
 * returning any name not listed unchanged.
 */
package plugins.living;

public class ErrorMessageUtil {

    public static String getMessage(String en) {

        // A null argument makes the string switch throw NullPointerException. LIVENESS_FINISH maps
        // to a completion message rather than an error text.
        switch (en) {
            case "LIVENESS_FINISH":
                return "活体完成";
            case "BIZ_TOKEN_DENIED":
                return "传入的 biz_token 不符合要求";
            case "ILLEGAL_PARAMETER":
                return "传入参数不合法";
            case "AUTHENTICATION_FAIL":
                return "鉴权失败";
            case "MOBILE_PHONE_NOT_SUPPORT":
                return "手机在不支持列表里";
            case "REQUEST_FREQUENTLY":
                return "同一台设备同时存在多次调用时，第一次调用正常运行，其他次调用返回此类错误。";
            case "INVALID_BUNDLE_ID":
                return "信息验证失败，请重启程序或设备后重试";
            case "NETWORK_ERROR":
                return "连不上互联网，请连接上互联网后重试";
            case "USER_CANCEL":
                return "用户取消";
            case "NO_CAMERA_PERMISSION":
                return "没有打开相机的权限，请开启权限后重试";
            case "DEVICE_NOT_SUPPORT":
                return  "无法启动相机，请确认摄像头功能完好";
            case "FACE_INIT_FAIL":
                return "无法启动人脸识别，请稍后重试";
            case "NO_WRITE_EXTERNAL_STORAGE_PERMISSION":
                return "无法读取写SD卡的权限，请开启权限后重试";
            case "LIVENESS_FAILURE":
                return "活体失败";
            case "GO_TO_BACKGROUND":
                return "应用退到后台，活体检测失败。";
            case "LIVENESS_TIME_OUT":
                return "操作超时，由于用户在长时间没有进行操作";
            default:
                return en;
        }
    }
}

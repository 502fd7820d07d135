/*
 * Collects shared integer codes and string keys as interface constants. These are implicitly
 * public, static and final, so the explicit public modifier on some of them changes nothing. Any
 * class can refer to them as UIConst.Name, and a class that implements the interface can use the
 * bare names. Each int is a compile-time constant, so its value is copied into the code that uses
 * it and can serve as a switch case label.
 */
package com.ralsadex.superupdate;

public interface UIConst {
	/**
	 * Two constants used as case labels in the same switch must have different values, or that
	 * switch will not compile. Check the existing values before adding a constant or changing one.
	 */
	final static int DeviceList_Showing = 9006;

	/**
	 * Constants with the Dialog_ prefix form one set. Some of them differ from other constants
	 * only in prefix or letter case, such as Dialog_noSpace and Dialog_NoSpace, or
	 * Dialog_NoSpace_backup and NoSpace_network, so names must be written exactly as declared.
	 */
	final static int Dialog_noLocalDevice = 90011;
	final static int Dialog_SelectLocalDevice = 90010;
	final static int Dialog_NoSpace = 90012;
	final static int Dialog_BackKeyDown = 90015;
	final static int Dialog_FactoryDefault_Sure = 90023256;
	final static int Dialog_SystemRepair_Sure = 90023257;
	final static int Dialog_progress_TwoBtn = 90066;
	final static int Dialog__progress_NoBtn = 90067;
	final static int Dialog_MultiUSB_backup = 90059;
	final static int Dialog_waitCopying = 900018;
	final static int Dialog_NoDevice_backup = 90056;
	final static int Dialog_Unmouted_Deviceselected_backup = 90061;
	final static int Dialog_SelectDownloadType = 9043010;
	final static int Dialog_oneButton = 9001;
	final static int Dialog_twoButton = 9002;
	final static int Dialog_radioButton = 9003;
	final static int Dialog_Downloading = 90014;
	final static int Dialog_successButton = 9004;
	final static int Dialog_RealDownloading = 900757;
	final static int Dialog_Ensure_Update = 90099;
	final static int Dialog_IOException_Local = 90098;
	public final static int Dialog_NoSpace_backup = 90058;
	final static int Dialog_VerifyFailed_Local = 90070;
	final static int Dialog_ShowDeviceType_backup = 90057;
	final static int Dialog_noSpace = 900105;
	final static int Dialog_StartBackUp_backup = 90062;
	final static int Dialog_ContinueDownload = 90082;
	final static int Dialog_PackExits_Local = 90017;
	final static int Dialog_threeButton = 900234;
	final static int Dialog_NoPack_Local = 90016;
	final static int Dialog_noNeedUpdate = 90013;
	final static int Dialog_noEnforceAutoDialog = 900014;

	/**
	 * The compiler inlines these values where they are used, so changing one here only takes
	 * effect in classes that are recompiled.
	 */
	final static int ManualCancel = 900015;
	public final static int BackReqSpace = 512000000;
	public final static int StartDownload = 90033;
	public final static int ShowStartBackupDialog = 90055;
	public final static int NoUpdate = 90021;
	public final static int AutoWait = 900012;
	public final static int AutoRestart = 345363463;
	public final static int RestartSystem = 90090;
	public final static int Deivce_UnUsed = 90232;
	public final static int ShowNoSpaceToast = 90063;
	public final static int DownloadInitSuccess = 90042;
	public final static int LocalUpdateRestart = 90063;
	public final static int LocalUpdate_HardWareUnequal = 3421424;
	public final static int LocalUpdate_IOException = 90095;
	public final static int LocalUpdate_NoRight_Local = 34243242;
	public final static int LocalUpdate_VerifyFailed = 90064;
	public final static int UserExit = 90029;

	public final static int TotalPackUpdate = 90018;
	public final static int PartPackUpdate = 90019;
	public final static int StartNetWorkUpdate = 90022;
	public final static int Restart_Failed = 90020;
	public final static int ServerResponseError = 90023;
	public final static int ServerResponseAnlyzeError = 90024;
	/**
	 * VerifyFained_Local, LocalUpdate_VerifyFailed and Dialog_VerifyFailed_Local are separate
	 * constants with separate values, so each one must be referenced by its exact name.
	 */
	public final static int VerifyFained_Local = 90090;
	public final static int downloadNext = 90025699;
	public final static int setNetwork = 900758123;

	/**
	 * PackExits_local and PackNoExits_local differ only by "No", and Dialog_PackExits_Local is a
	 * third, separate constant.
	 */
	public final static int PackExits_local = 90030;
	public final static int DownloadFinished = 9009;
	public final static int PackNoExits_local = 90031;
	public final static int NoSpace_network = 90032;

	public final static int IOExcption_Local = 90091;
	public final static int LocalUpdate_Verify_Progress = 223324;
	public final static int BackKeyDown = 90034;

	public final static int NetworkUpdate_NoStart = 9005;
	public final static int Downloading = 9008;
	public final static int SpaceDetecting = 9007;
	public final static int BothNoExits_network = 90025;
	public final static int GetDownloadpath = 90088;
	public final static int SpaceDetectStart = 90089;
	public final static int DeviceUnmouted = 90035;
	public final static int DeviceUnusable = 90039;

	public final static int NoNetWorkConnecton = 90036;
	public final static int CannotGetNetResource = 90037;
	public final static int NetWorkConnectTimeout = 90038;
	public final static int NetWorkConnectionException = 90041;
	public final static int MD5Verify_Failed = 90040;
	public final static int GetDeviceList_network = 90028;
	public final static int NoNeedforUpdate_network = 90027;
	public final static int ShowDeviceList_network = 90026;

	/**
	 * The _backup constants in this group are separate from the Dialog_..._backup constants above;
	 * each pair has its own value.
	 */
	public final static int Unmouted_Deviceselected_backup = 90060;
	public final static int ShowUsbMultipleError_backup = 90053;
	public final static int GetDeviceTypeList_backup = 90050;
	public final static int NoDevice_backup = 90051;
	public final static int SpaceNoEnough_backup = 90054;
	public final static int ShowDeviceTypeList_backup = 90052;
	public final static int Ensure_Update = 900100;

	public final static int ShowDownloadSuccessDialog = 90099;
	public final static int NoRight_Local = 9000111;
	public final static int IsContinueDownload = 90080;

	/**
	 * String keys whose values equal their names. Code that writes and reads a value under one of
	 * these keys must use the same constant on both sides so the names match.
	 */
	public final static String UpdateType = "UpdateType";
	public final static String FirstPackName = "FirstPackName";
	public final static String LastPackName = "LastPackName";
	/**
	 * A plain count of 5, not a key.
	 */
	public final static int UpdateList_Count = 5;

	public final static String DownloadPackNames = "DownloadPackNames";
	public final static String DownloadStorePath = "DownloadStorePath";
}

/*
 * Declares three nested callback contracts: one signals a UI refresh, and two report an upload's
 * success or failure, the first passing image paths on success.
 */
package com.dradetia.app.interfaces;

import java.util.ArrayList;

public class InterfaceUtil {

	public interface OnRefreshListener {

		public void onRefreshUI();
	}

	public interface UploadFileOperate {

		public void uploadFileSuc(ArrayList<String> imagePath);

		public void uploadFileFail();
	}


	public interface UploadFileOperate1 {

        public void uploadFileSuc();

        public void uploadFileFail();
    }
}

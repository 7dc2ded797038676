// Stand-in for the GDT ad SDK's custom-package activity ADActivity (com.leholady.union build): only its class name is
// used, by com.qq.e.comm.constants.CustomPkgConstants.
package com.leholady.union.gdt;

import android.app.Activity;

public class ADActivity extends Activity {
}

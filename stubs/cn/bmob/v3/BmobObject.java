// Stand-in for the Bmob cloud backend SDK (can't be had): base of a backend table row.
package cn.bmob.v3;

import java.io.Serializable;

public class BmobObject implements Serializable {
    private static final long serialVersionUID = 1L;
}

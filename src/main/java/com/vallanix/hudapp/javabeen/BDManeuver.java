package com.vallanix.hudapp.javabeen;

/**
 * Each constant pairs an icon name with a numeric direction code. The codes are not contiguous: no
 * constant uses 22 or 32 to 49. ordinal() drifts from the code after TURN_BRANCH_RIGHT, e.g.
 * TURN_START has ordinal 22 but code 23. Map codes through getDirection().
 */
public enum BDManeuver
{
    // 导航箭头图标方向
    TURN_INVALID("turn_invalid", 0),

    // 基本形状
    TURN_FRONT("turn_front", 1),  //直行
    TURN_RIGHT_FRONT("turn_right_front", 2),  //右前方
    TURN_RIGHT("turn_right", 3),  //右转
    TURN_RIGHT_BACK("turn_right_back", 4),  //右后方
    TURN_BACK("turn_back", 5),  //掉头
    TURN_LEFT_BACK("turn_left_back", 6),  //左后方
    TURN_LEFT("turn_left", 7),  //左转
    TURN_LEFT_FRONT("turn_left_front", 8),  //左前方

    TURN_RING("turn_ring", 9),  //环岛路
    TURN_RING_OUT("turn_ring_out", 10), //环岛路出口

    //匝道
    TURN_LEFT_SIDE("turn_left_side", 11), //向左前方行驶进入主辅路X号路
    TURN_RIGHT_SIDE("turn_right_side", 12), //向右前方行驶进入主辅路X号路

    TURN_LEFT_SIDE_MAIN("turn_left_side_main",13),	 //向左前方行驶进入主路X1号路
    TURN_BRANCH_LEFT_STRAIGHT("turn_branch_left_straight",14),  //向左前方行驶进入辅路X2号路
    TURN_RIGHT_SIDE_MAIN("turn_right_side_main",15),	 //向右前方行驶进入主路X1号路
    /**
     * This constant name is lowercase, unlike the rest; valueOf and switch labels must spell it
     * exactly as written.
     */
    turn_branch_right_straight("turn_branch_right_straight",16),  //向右前方行驶进入辅路X2号路

    //三叉路：靠左右的分支不会出现直行才会出现
    TURN_BRANCH_CENTER("turn_branch_center",17),  //沿当前道路直行进入X号路
    TURN_LEFT_SIDE_IC("turn_left_side_ic",18),   //沿左侧内环行驶进入右侧内环
    TURN_RIGHT_SIDE_IC("turn_right_side_ic", 19),  //沿右侧内环行驶进入左侧内环
    TURN_BRANCH_LEFT("turn_branch_left",20),  //向左前方行驶进入X号路
    TURN_BRANCH_RIGHT("turn_branch_right",21),  //向右前方行驶进入X号路

    TURN_START("turn_start",23),  //起
    TURN_DEST("turn_dest",24),//终点
    TURN_VIA_1("turn_via_1",25),
    TURN_VIA_2("turn_via_2",26),
    TURN_VIA_3("turn_via_3",27),
    TURN_VIA_4("turn_via_4",28),
    TURN_INFERRY("turn_inferry",29),		//进入轮渡
    TURN_OUTFERRY("turn_outferry",30),	// 离开
    TURN_TOLLGATE("turn_tollgate",31),    //进入收费站

    //连续两个路口
    TURN_LEFT_2BRANCH_LEFT("turn_left_2branch_left",50),	//左转 + 左前方行驶进入X号路
    TURN_LEFT_2BRANCH_RIGHT("turn_left_2branch_right",51),	//左转 + 右前方行驶进入X号路

    //三叉路
    // 第一次转向左转,第二次转向是方便区分三个方向
    TURN_LEFT_3BRANCH_LEFT("turn_left_3branch_left",52),	//左转 + 左前方行驶进入X号路
    TURN_LEFT_3BRANCH_MIDDLE("turn_left_3branch_middle",53),	//左转 + 前方行驶进入X号路
    TURN_LEFT_3BRANCH_RIGHT("turn_left_3branch_right",54),	//左转 + 右前方行驶进入X号路

    TURN_RIGHT_2BRANCH_LEFT("turn_right_2branch_left",55),	//右转 + 左前方行驶进入X号路
    TURN_RIGHT_2BRANCH_RIGHT("turn_right_2branch_right",56),	//右转 + 右前方行驶进入X号路

    //三叉路转弯
    // 第一次转向右转,第二次转向是方便区分三个方向
    TURN_RIGHT_3BRANCH_LEFT("turn_right_3branch_left",57),	//右转 + 左前方行驶进入X号路
    TURN_RIGHT_3BRANCH_MIDDLE("turn_right_3branch_middle",58),	//右转 + 前方行驶进入X号路
    TURN_RIGHT_3BRANCH_RIGHT("turn_right_3branch_right",59),	//右转 + 右前方行驶进入X号路

    //连续两个路口
    TURN_LF_2BRANCH_LEFT("turn_lf_2branch_left",60),	//左前方行驶进入三叉路左侧X号路 + 左前方行驶进入X号路
    TURN_LF_2BRANCH_RIGHT("turn_lf_2branch_right",61),	//左前方行驶进入三叉路左侧X号路  + 右前方行驶进入X号路

    TURN_RF_2BRANCH_LEFT("turn_rf_2branch_left",62),	//右前方行驶进入三叉路右侧X号路 + 左前方行驶进入X号路
    TURN_RF_2BRANCH_RIGHT("turn_rf_2branch_right",63)	//右前方行驶进入三叉路右侧X号路  + 右前方行驶进入X号路
    ;

    /**
     * Equals the constant name in lowercase for every entry.
     */
    private final String mManeuver;
    private final int mDir;

    private BDManeuver(String maneuver, int dir) {
        mManeuver = maneuver;
        mDir = dir;
    }

    public String getManeuver() {
        return mManeuver;
    }

    public int getDirection(){
        return mDir;
    }
}

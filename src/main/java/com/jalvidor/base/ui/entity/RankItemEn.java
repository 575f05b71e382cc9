/*
 * One rank list entry holding staff name and id, image, rank, time spent and a private score. The
 * score is read only through getScore, which formats it by pass type.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class RankItemEn extends BaseEntity {
    public String img;
    public String staff_name;
    public int staff_id;
    public int rank;
    private float score;
    public String time_spend;

    /**
     * 获得分数
     * @param pass_type 0为通过分数，1为通过率
     */
    public String getScore(int pass_type) {
        String result;
        if (0 == pass_type) {
            result = Integer.toString((int) score);
        } else {
            // Same formatting as ExamRankEn.getBestScore: type 1 with 0.75 gives "0.75", and with
            // 2.0 gives "2".
            int iScore = (int) (score * 100);
            if (iScore % 100 == 0) {
                result = Integer.toString(iScore / 100);
            } else {
                result = Float.toString(iScore * 1.0f / 100);
            }
        }
        return result;
    }
}

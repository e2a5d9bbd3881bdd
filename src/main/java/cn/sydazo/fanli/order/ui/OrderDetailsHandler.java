/*
 * Applies detail-screen updates to OrderDetailsActivity on the looper of the thread that built the
 * handler. Message 1 runs after the details load. It copies orderInfo into the text views, chooses
 * which comment and action areas show from the loaded status, and ends with showOrderStatus.
 * Message 2 runs after a comment is accepted; it locks the comment form and confirms. Both cases
 * work on the activity's fields directly, so orderInfo must be set before message 1 arrives.
 */
package cn.sydazo.fanli.order.ui;

import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.view.MessageDialog;

class OrderDetailsHandler extends Handler {
    final OrderDetailsActivity activity;

    OrderDetailsHandler(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String ctime;
        switch (msg.what) {
            // OrderDetailsCallback posts message 1 only after storing the parsed OrderInfoEntity.
            case 1:
                // Status 0 shows mno with the 货源编号 label; any other status shows ono with the 订单编号
                // label.
                if (this.activity.status == 0) {
                    this.activity.orderNoText.setText(this.activity.orderInfo.getMno());
                    this.activity.orderNumberText.setText("货源编号:");
                } else {
                    this.activity.orderNoText.setText(this.activity.orderInfo.getOno());
                    this.activity.orderNumberText.setText("订单编号:");
                }
                this.activity.sourceText.setText("出发地  "
                        + this.activity.getLocationName(this.activity.orderInfo.getSrc()));
                this.activity.destText.setText("目的地  "
                        + this.activity.getLocationName(this.activity.orderInfo.getDest()));
                this.activity.loadGoodTypeName(this.activity.orderInfo.getCategory());
                String btime = "";
                // A date is cut to its first 11 characters after trimming, and only when the raw
                // string has more than 11. A null or shorter value shows as empty text.
                if (this.activity.orderInfo.getBtime() != null
                        && this.activity.orderInfo.getBtime().length() > 11)
                    btime = this.activity.orderInfo.getBtime().trim().substring(0, 11);
                String etime = "";
                if (this.activity.orderInfo.getEtime() != null
                        && this.activity.orderInfo.getEtime().length() > 11)
                    etime = this.activity.orderInfo.getEtime().trim().substring(0, 11);
                this.activity.sendDateText.setText(btime);
                this.activity.sendedDateText.setText(etime);
                this.activity.goodTypeText.setText(this.activity.goodTypeName);
                this.activity.goodNameText.setText(this.activity.orderInfo.getName());
                // arbitory 0 prints the tonnage, with whole values reduced to an int, so 30.0
                // shows as 30  吨 and 30.5 as 30.5  吨. Any other arbitory shows 随船.
                if (this.activity.orderInfo.getArbitory() == 0) {
                    int temp = (int) this.activity.orderInfo.getWeight();
                    if (0.0F == this.activity.orderInfo.getWeight() - temp) {
                        this.activity.weightText.setText(temp + "  吨");
                    } else {
                        this.activity.weightText.setText(Float.toString(this.activity.orderInfo
                                .getWeight()) + "  吨");
                    }
                } else {
                    this.activity.weightText.setText("随船");
                }
                // ScrollingMovementMethod lets long remarks scroll inside the text view.
                // CommentTouchListener keeps the outer scroll view from taking those drags.
                this.activity.remarkText.setMovementMethod(new ScrollingMovementMethod());
                this.activity.remarkText.setText(this.activity.orderInfo.getComments());
                this.activity.remarkText.setOnTouchListener(new CommentTouchListener(this));
                // ctime is shown whole when it has 11 characters or fewer. Otherwise it is trimmed
                // and cut to its first 11.
                ctime = this.activity.orderInfo.getCtime();
                if (ctime.length() > 11) {
                    ctime = ctime.trim().substring(0, 11);
                }
                this.activity.orderDateText.setText(ctime);
                this.activity.shipperNameText.setText(this.activity.orderInfo.getUsername());
                this.activity.shipNameText.setText(this.activity.orderInfo.getSno());
                // loadedStatus drives the status 5 and 99 branches below and the final
                // showOrderStatus call.
                this.activity.loadedStatus = this.activity.orderInfo.getStatus();
                // A non-empty s2gcmt fills s2gCommentEdit and the s2g rating; a null or empty one
                // hides both s2g areas.
                if (this.activity.orderInfo.getS2gcmt() != null
                        && this.activity.orderInfo.getS2gcmt().length() > 0) {
                    this.activity.s2gCommentEdit.setText(this.activity.orderInfo.getS2gcmt());
                    // The stored rating is halved before display, so a stored 10 shows as 5.
                    this.activity.setS2gRating(this.activity.orderInfo.getS2grating() / 2);
                } else {
                    this.activity.s2gCommentLayout.setVisibility(View.GONE);
                    this.activity.s2gLayout.setVisibility(View.GONE);
                }
                // Status 5 shows confirmButton and hides every comment area, overriding the s2g
                // branch just above.
                if (this.activity.loadedStatus == 5) {
                    this.activity.confirmButton.setVisibility(View.VISIBLE);
                    this.activity.s2gCommentLayout.setVisibility(View.GONE);
                    this.activity.s2gLayout.setVisibility(View.GONE);
                    this.activity.commentLayout.setVisibility(View.GONE);
                }
                // When g2scmt already holds text, the form turns read-only with that text and the
                // halved g2s rating, and the submit button hides. Every status but 99 hides
                // commentLayout, which also covers status 5.
                if (this.activity.loadedStatus == 99) {
                    this.activity.commentLayout.setVisibility(View.VISIBLE);
                    if (!this.activity.orderInfo.getG2scmt().isEmpty()) {
                        this.activity.submitCommentButton.setVisibility(View.GONE);
                        this.activity.commentEdit.setEnabled(false);
                        this.activity.commentEdit.setText(this.activity.orderInfo.getG2scmt());
                        this.activity.setRating(this.activity.orderInfo.getG2srating() / 2);

                        this.activity.ratingStar1.setEnabled(false);
                        this.activity.ratingStar2.setEnabled(false);
                        this.activity.ratingStar3.setEnabled(false);
                        this.activity.ratingStar4.setEnabled(false);
                        this.activity.ratingStar5.setEnabled(false);
                    }
                } else {
                    this.activity.commentLayout.setVisibility(View.GONE);
                }
                this.activity.showOrderStatus(this.activity.loadedStatus);
                break;
            // Locks the same controls that message 1 locks for an order that already has a g2s
            // comment, so the form can't be submitted again from this screen. Then it confirms
            // with both a dialog and a toast.
            case 2:
                // 评论完成
                this.activity.submitCommentButton.setVisibility(View.GONE);
                this.activity.commentEdit.setEnabled(false);
                this.activity.ratingStar1.setEnabled(false);
                this.activity.ratingStar2.setEnabled(false);
                this.activity.ratingStar3.setEnabled(false);
                this.activity.ratingStar4.setEnabled(false);
                this.activity.ratingStar5.setEnabled(false);
                MessageDialog dialog = new MessageDialog(this.activity, this.activity.backButton,
                        "评论成功");
                dialog.show();
                ToastUtil.showToast(this.activity, "评论成功", 5000);
                break;
        }
    }
}

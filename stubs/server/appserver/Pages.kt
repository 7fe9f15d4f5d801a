// Stands in for the app's servers: the H5 pages of the web host that the app's WebViews open.
package appserver

class Pages(private val server: AppServer) {
    init {
        // The bind-phone captcha (PhoneCaptchaDialog): asks the app for the number, sends the SMS code through
        // the app API's sms/send and reports {success, data: <the API reply as JSON>} to captcha_phone_number_result.
        server.route(Host.WEB, "GET", "captcha") {
            html("安全验证", """
                <p id="phone">安全验证</p><button id="go" disabled>点击完成验证并发送验证码</button>
                <script>
                var pending = {}, seq = 0;
                window.jsBridgeReceive = function (json) {
                  var m = JSON.parse(json), cb = pending[m.responseId];
                  if (cb) { delete pending[m.responseId]; cb(m.responseData); }
                };
                function call(name, data, cb) {
                  var id = 'cb_' + (++seq); pending[id] = cb || function () {};
                  window.JsBridge.send(JSON.stringify({ handlerName: name, data: data, callbackId: id }));
                }
                var phone = null;
                call('captcha_phone_number', '', function (r) {
                  phone = JSON.parse(r).data;
                  document.getElementById('phone').textContent = '向 ' + phone + ' 发送验证码';
                  document.getElementById('go').disabled = false;
                  call('captcha_phone_number_ready', '');
                });
                document.getElementById('go').onclick = function () {
                  call('getToken', '', function (t) {
                    var token = (JSON.parse(t || '{}').data) || '';
                    fetch('/app/sms/send', { method: 'POST', headers: { 'Content-Type': 'application/json', 'X-Token': token, 'accesstoken': token },
                      body: JSON.stringify({ mobile: phone }) })
                      .then(function (r) { return r.json(); })
                      .then(function (res) {
                        call('captcha_phone_number_result', JSON.stringify(res.code === 0 ? { success: true } : { success: false, data: JSON.stringify(res) }));
                      });
                  });
                };
                </script>""".trimIndent())
        }
        server.route(Host.WEB, "GET", "coupon-rule") { c ->
            val campaign = server.wallet.campaigns.firstOrNull { it.id.toString() == c.str("id") } ?: return@route text(null)
            html("使用规则", "<h3>${campaign.title}</h3><p>面额：${campaign.amount}</p>" +
                "<p>${if (campaign.newUsers) "新注册用户可领取一次" else "活动期间每位用户可领取一次"}，领取后在订单支付时抵扣。</p>")
        }
        // The app's other H5 pages: each shows its title and what the app asked it for (the query).
        mapOf(
            "discover" to "发现", "growth-level" to "成长等级", "im-user" to "个人资料", "im-account" to "账号与安全",
            "im-notify-setting" to "消息通知", "im-minor-mode" to "未成年人模式", "about" to "关于我们", "wallet" to "我的钱包",
            "invite" to "邀请好友", "order" to "我的订单", "complaint" to "举报",
        ).forEach { (path, title) ->
            server.route(Host.WEB, "GET", path) { c ->
                val query = c.request.requestUrl?.let { url -> url.queryParameterNames.joinToString("") { "<li>$it=${url.queryParameter(it)}</li>" } }
                html(title, "<h3>$title</h3><ul>${query.orEmpty()}</ul>")
            }
        }
        // The agreements the app links to: common-protocol?type=ladleUser | ladlePrivacy.
        server.route(Host.WEB, "GET", "common-protocol") { c ->
            when (c.str("type")) {
                "ladleUser" -> html("用户协议", "<h3>用户协议</h3><p>使用本应用即表示你同意遵守本协议。</p>")
                "ladlePrivacy" -> html("隐私政策", "<h3>隐私政策</h3><p>我们仅收集提供服务所必需的信息。</p>")
                else -> text(null)
            }
        }
    }
}

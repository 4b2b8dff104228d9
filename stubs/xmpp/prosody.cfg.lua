-- Stand-in for the app's own XMPP server (chat and push messages): a local Prosody, started by
-- start.sh. Host "localhost" (natures_ProjConstants.serverXmppName), port 5222. In-band
-- registration is on (XmppUserRegistration creates the account); no TLS is offered, so PLAIN is
-- refused and the login takes SCRAM-SHA-1 (IMControl asks for TLS "if possible").
-- All data stays under /tmp/salk-prosody.

data_path = "/tmp/salk-prosody/data"
pidfile = "/tmp/salk-prosody/prosody.pid"
log = { info = "/tmp/salk-prosody/prosody.log"; error = "/tmp/salk-prosody/prosody.err" }
certificates = "/tmp/salk-prosody"

-- a throwaway local server; CI runs as root
run_as_root = true

modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping" }
modules_disabled = { "s2s"; "s2s_auth_certs" }

c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }

allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = false

VirtualHost "localhost"

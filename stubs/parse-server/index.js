// Local replacement for the hosted Parse service that the app was written for (Parse.com no
// longer exists): the served parse-server on PostgreSQL, with the settings Parse.com gave this
// app. Push delivery (GCM and the device) is not rebuilt: each push that would be sent is
// appended, as one JSON line, to the file named by PUSH_LOG.
const fs = require('fs');
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PORT || 1337);
const masterKey = process.env.PARSE_MASTER_KEY || 'local-master-key';
const pushLog = process.env.PUSH_LOG || path.join(__dirname, 'files', 'pushes.jsonl');
const serverURL = `http://127.0.0.1:${port}/parse`;

// Records a push: its payload and the installations its query matched.
const pushAdapter = {
  getValidPushTypes: () => ['android', 'ios'],
  send(body, installations) {
    const record = {
      data: body.data,
      installations: installations.map(i => ({
        objectId: i.objectId,
        deviceToken: i.deviceToken,
        deviceType: i.deviceType,
      })),
    };
    fs.mkdirSync(path.dirname(pushLog), { recursive: true });
    fs.appendFileSync(pushLog, JSON.stringify(record) + '\n');
    return Promise.resolve(installations.map(i => ({ transmitted: true, device: i })));
  },
};

async function main() {
  const server = new ParseServer({
    appId: 'YOUR_PARSE_APPLICATION_ID',
    clientKey: 'YOUR_PARSE_CLIENT_KEY',
    masterKey,
    databaseURI: process.env.DATABASE_URI || 'postgres://ilife:ilife@127.0.0.1:5432/ilife',
    serverURL,
    publicServerURL: serverURL,
    allowClientClassCreation: true,
    fileUpload: { enableForPublic: true },
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'files' }),
    push: { adapter: pushAdapter },
  });
  await server.start();

  const app = express();
  // Parse.com's per-app "client push" setting: a client may send pushes. parse-server grants
  // that to the master key only, so requests to /parse/push get it, and no other route does.
  app.use('/parse/push', (req, res, next) => {
    req.headers['x-parse-master-key'] = masterKey;
    next();
  });
  app.use('/parse', server.app);
  app.listen(port, '127.0.0.1', () => console.log(`Parse Server on ${serverURL}`));
}

main().catch(err => {
  console.error(err);
  process.exit(1);
});
